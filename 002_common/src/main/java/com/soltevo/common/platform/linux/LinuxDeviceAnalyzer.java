package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellExecutor;
import com.soltevo.common.execution.ShellExecutorFactory;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.DeviceAnalyzer;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device analysis on Linux. Device names are understood by the block device handlers, asked in the
 * order they were added: the first handler that knows a device's whole disk handles it. Subclasses
 * say how disks are opened for raw I/O.
 */
public abstract class LinuxDeviceAnalyzer implements DeviceAnalyzer {

    private static final NALogger logger = NALogger.getLogger(LinuxDeviceAnalyzer.class);

    protected OperatingSystem operatingSystem;

    private final List<BlockDeviceHandler> blockDeviceHandlers = new ArrayList<BlockDeviceHandler>();

    protected LinuxDeviceAnalyzer(OperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /**
     * Adds a handler, asked after those added before.
     */
    public void addBlockDeviceHandler(BlockDeviceHandler blockDeviceHandler) {
        blockDeviceHandlers.add(blockDeviceHandler);
    }

    /**
     * @return the first handler that knows the whole disk of the device, or null
     */
    private BlockDeviceHandler findHandler(File file) {
        for (BlockDeviceHandler handler : blockDeviceHandlers) {
            if (handler.extractFullDiskPathElement(file) != null) {
                return handler;
            }
        }
        return null;
    }

    /**
     * A device whose name has a partition part is a PARTITION, another device that a handler knows
     * a BASE_DEVICE, anything else a NON_DEVICE. Only the path's shape is checked.
     */
    public DeviceType determineDeviceType(File file) {
        BlockDeviceHandler handler = findHandler(file);
        if (handler == null) {
            return DeviceType.NON_DEVICE;
        }
        return handler.extractPartitionPathElement(file) != null ? DeviceType.PARTITION : DeviceType.BASE_DEVICE;
    }

    /** {@inheritDoc} */
    public File deviceForPartition(File disk, int partitionNumber) {
        return deviceForPartition(disk, Integer.toString(partitionNumber));
    }

    /**
     * @throws PlatformException when no handler knows the disk
     */
    public File deviceForPartition(File disk, String partition) {
        for (BlockDeviceHandler handler : blockDeviceHandlers) {
            File device = handler.deviceForPartition(disk, partition);
            if (device != null) {
                return device;
            }
        }
        throw new PlatformException(logger.error(MsgKey.PLATFORM_DEVICE_ANALYZER_UNABLE_TO_DETERMINE_PARTITION_DEVICE,
                disk, partition));
    }

    /**
     * @throws PlatformException when no handler knows the device
     */
    public String extractFullDiskPathElement(File file) {
        BlockDeviceHandler handler = findHandler(file);
        if (handler == null) {
            throw new PlatformException(logger.error(
                    MsgKey.PLATFORM_DEVICE_ANALYZER_UNABLE_TO_DETERMINE_BASE_DEVICE_FROM_PARTITION, file));
        }
        return handler.extractFullDiskPathElement(file);
    }

    /**
     * @return the partition part of the device's name, null for a whole disk
     * @throws PlatformException when no handler knows the device
     */
    public String extractPartitionPathElement(File file) {
        BlockDeviceHandler handler = findHandler(file);
        if (handler == null) {
            throw new PlatformException(logger.error(
                    MsgKey.PLATFORM_DEVICE_ANALYZER_UNABLE_TO_DETERMINE_PARTITION_NUMBER_FROM_PARTITION_DEVICE, file));
        }
        return handler.extractPartitionPathElement(file);
    }

    /**
     * @throws PlatformException when the device is not a partition
     */
    public int extractPartitionNumber(File file) {
        String partition = extractPartitionPathElement(file);
        if (partition == null) {
            throw new PlatformException(logger.error(
                    MsgKey.PLATFORM_DEVICE_ANALYZER_UNABLE_TO_DETERMINE_PARTITION_NUMBER_FROM_PARTITION_DEVICE, file));
        }
        return Integer.parseInt(partition);
    }

    /**
     * @return the device with these numbers that the first handler finds, or null
     */
    public File deviceFromMajorMinor(int major, int minor) {
        for (BlockDeviceHandler handler : blockDeviceHandlers) {
            File device = handler.deviceFromMajorMinor(major, minor);
            if (device != null) {
                return device;
            }
        }
        return null;
    }

    /**
     * @return the executor of the commands this analyzer runs
     */
    protected ShellExecutor getShellExecutor() {
        return ShellExecutorFactory.createShellExecutor();
    }
}

/*
 * Translates Solaris disk paths between the raw /dev/rdsk/ and block /dev/dsk/ trees and works out
 * slice names. It treats the text after the last 's' in a path as the slice and slice s2 as the
 * whole disk. Paths are always taken as absolute, so a relative path is resolved against the
 * working directory before the prefix checks. Lookups outside the expected tree log the path and
 * throw PlatformException.
 */
package com.soltevo.common.platform.sunos;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.DeviceAnalyzer;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.RawDeviceMapping;

import java.io.File;

/**
 * Solaris-specific device analyzer.
 */
class SolarisDeviceAnalyzer implements DeviceAnalyzer {

    private static final NALogger logger = NALogger.getLogger(SolarisDeviceAnalyzer.class);

    private static final String RAW_PREFIX = "/dev/rdsk/";
    private static final String BLOCK_PREFIX = "/dev/dsk/";

    private static final String WHOLE_DISK_SLICE = "s2";

    public SolarisDeviceAnalyzer() {
        super();
    }

    public RawDeviceMapping lookupMappingByRawDevice(File rawDevice) {
        String rawDevicePath = rawDevice.getAbsolutePath();

        if (rawDevicePath.startsWith(RAW_PREFIX)) {
            // The prefix holds no regex characters and startsWith has confirmed it leads the path,
            // so only that prefix changes: "/dev/rdsk/c0t0d0s4" becomes "/dev/dsk/c0t0d0s4".
            File disk = new File(rawDevicePath.replaceFirst(RAW_PREFIX, BLOCK_PREFIX));
            return new RawDeviceMapping(rawDevice, disk);
        }

        logger.internal("Raw Device %s is not a valid path for this platform.", rawDevicePath);
        String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNSUPPORTED_OPERATION);
        throw new PlatformException(error);
    }

    public RawDeviceMapping lookupMappingByDisk(File disk) {
        String diskPath = disk.getAbsolutePath();

        if (diskPath.startsWith(BLOCK_PREFIX)) {
            File rawDevice = new File(diskPath.replaceFirst(BLOCK_PREFIX, RAW_PREFIX));
            return new RawDeviceMapping(rawDevice, disk);
        }

        logger.internal("Disk %s is not a valid path for this platform", diskPath);
        String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNSUPPORTED_OPERATION);
        throw new PlatformException(error);
    }

    /**
     * The digits after the last 's' are parsed, so c0t0d0s5 gives 5 and c0t0d0s15 gives 15. Any
     * other ending throws NumberFormatException.
     */
    public int extractPartitionNumber(File file) {
        String path = file.getAbsolutePath();

        return Integer.parseInt(path.substring(path.lastIndexOf('s') + 1));
    }

    public String extractPartitionPathElement(File file) {
        String path = file.getAbsolutePath();

        // For "/dev/dsk/c0t0d0s5" the last 's' is at the slice, giving "s5"; a path with no 's'
        // gives -1 and substring throws StringIndexOutOfBoundsException.
        int idx = path.lastIndexOf('s');

        return path.substring(idx);
    }

    public String extractFullDiskPathElement(File file) {
        String path = file.getAbsolutePath();

        int idx = path.lastIndexOf('s');

        // Swaps the slice for s2, so "/dev/dsk/c0t0d0s5" becomes "/dev/dsk/c0t0d0s2".
        return path.substring(0, idx) + WHOLE_DISK_SLICE;
    }

    public File deviceForPartition(File disk, int partitionNumber) {
        String partition = String.format("s%s", partitionNumber);

        return deviceForPartition(disk, partition);
    }

    public File deviceForPartition(File device, String partition) {
        // Replaces only an "s2" at the end of the path, so "/dev/dsk/c0t0d0s2" with partition "s5"
        // gives "/dev/dsk/c0t0d0s5"; a path not ending in s2 comes back unchanged.
        return new File(device.getAbsolutePath().replaceFirst(WHOLE_DISK_SLICE + '$', partition));
    }

    public DeviceType determineDeviceType(File file) {
        String absolutePath = file.getAbsolutePath();

        if (absolutePath.startsWith(RAW_PREFIX)) {
            return DeviceType.RAW_DEVICE;
        } else if (absolutePath.startsWith(BLOCK_PREFIX)) {
            // Raw paths were matched above whatever their slice, so only block paths are split
            // into whole disk (ending in s2) and single slices.
            return absolutePath.endsWith(WHOLE_DISK_SLICE) ?
                    DeviceType.BASE_DEVICE : DeviceType.PARTITION;
        } else {
            return DeviceType.NON_DEVICE;
        }
    }
}

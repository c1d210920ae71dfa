package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler for SCSI disks: /dev/sdb is a whole disk and /dev/sdb1 its first partition. Disks past
 * sdz are named sdaa, sdab and so on.
 */
public class ScsiDeviceHandler implements BlockDeviceHandler {

    private static final NALogger logger = NALogger.getLogger(ScsiDeviceHandler.class);

    /**
     * Group 1 is the whole disk, group 2 the partition number, empty for a whole disk.
     */
    private static final Pattern SCSI_DEVICE_PATTERN = Pattern.compile("(/dev/sd[a-z]+)(\\d*)");
    private static final int SCSI_DISK_GROUP = 1;
    private static final int SCSI_PARTITION_GROUP = 2;

    /**
     * A line of /proc/partitions of a SCSI disk or partition: major, minor, size in 1 KiB blocks and
     * name, such as " 8 17 1048576 sdb1".
     */
    private static final Pattern PARTITIONS_LINE_PATTERN = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s+\\d+\\s+(sd[a-z]+\\d*)\\s*");

    protected final OperatingSystemImpl operatingSystem;

    public ScsiDeviceHandler(OperatingSystemImpl operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /** {@inheritDoc} */
    public File deviceForPartition(File disk, String partition) {
        Matcher matcher = SCSI_DEVICE_PATTERN.matcher(disk.getAbsolutePath());
        if (matcher.matches() && matcher.group(SCSI_PARTITION_GROUP).isEmpty()) {
            return new File(disk.getAbsolutePath() + partition);
        }
        return null;
    }

    /** {@inheritDoc} */
    public String extractFullDiskPathElement(File file) {
        Matcher matcher = SCSI_DEVICE_PATTERN.matcher(file.getAbsolutePath());
        if (matcher.matches()) {
            return matcher.group(SCSI_DISK_GROUP);
        }
        return null;
    }

    /** {@inheritDoc} */
    public String extractPartitionPathElement(File file) {
        Matcher matcher = SCSI_DEVICE_PATTERN.matcher(file.getAbsolutePath());
        if (matcher.matches() && !matcher.group(SCSI_PARTITION_GROUP).isEmpty()) {
            return matcher.group(SCSI_PARTITION_GROUP);
        }
        return null;
    }

    /**
     * Looks the numbers up in the kernel's partition list.
     */
    public File deviceFromMajorMinor(int major, int minor) {
        File partitionsFile = getPartitionsFile();
        try {
            for (Matcher matcher : FileUtils.matchLines(PARTITIONS_LINE_PATTERN, partitionsFile)) {
                if (Integer.parseInt(matcher.group(1)) == major && Integer.parseInt(matcher.group(2)) == minor) {
                    return new File("/dev/" + matcher.group(3));
                }
            }
        } catch (IOException e) {
            throw new PlatformException(logger.error(MsgKey.PLATFORM_UNABLE_TO_LOAD_DEVICES_FILE, e,
                    partitionsFile.getAbsolutePath(), e.getLocalizedMessage()), e);
        }
        return null;
    }

    /**
     * @return the kernel's list of block devices, /proc/partitions
     */
    protected File getPartitionsFile() {
        return new File("/proc/partitions");
    }
}

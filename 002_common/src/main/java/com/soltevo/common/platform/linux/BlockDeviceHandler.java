package com.soltevo.common.platform.linux;

import java.io.File;

/**
 * Knows the device names of one kind of block device (SCSI disks, device-mapper multipath maps).
 * Each method returns null for a device that is not of its kind. A {@link LinuxDeviceAnalyzer} asks
 * its handlers in the order they were added.
 */
public interface BlockDeviceHandler {

    /**
     * @param disk a whole disk of this handler's kind
     * @param partition the partition as device names show it, such as "1"
     * @return the device of that partition, or null
     */
    File deviceForPartition(File disk, String partition);

    /**
     * @return the path of the whole disk that the device is or belongs to, or null
     */
    String extractFullDiskPathElement(File file);

    /**
     * @return the partition part of the device's name, or null for a whole disk or another kind of
     *         device
     */
    String extractPartitionPathElement(File file);

    /**
     * @return the device with this major and minor number, or null
     */
    File deviceFromMajorMinor(int major, int minor);
}

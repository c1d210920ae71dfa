package com.soltevo.common.platform;

import java.io.File;

/**
 * Tells disks, partitions and raw devices apart by their paths, and moves between them. Made by
 * {@link OperatingSystem#createDeviceAnalyzer()}.
 */
public interface DeviceAnalyzer {

    DeviceType determineDeviceType(File file);

    /**
     * @return the device of the given partition of a disk
     */
    File deviceForPartition(File disk, int partitionNumber);

    /**
     * @param partition the partition as it appears in the device name
     * @return the device of the given partition of a disk
     */
    File deviceForPartition(File disk, String partition);

    /**
     * @return the path of the whole disk that a device belongs to
     */
    String extractFullDiskPathElement(File file);

    int extractPartitionNumber(File file);

    /**
     * @return the partition as it appears in the device name
     */
    String extractPartitionPathElement(File file);

    RawDeviceMapping lookupMappingByDisk(File disk);

    RawDeviceMapping lookupMappingByRawDevice(File rawDevice);
}

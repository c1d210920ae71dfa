package com.soltevo.common.platform;

/**
 * What a path names, as a {@link DeviceAnalyzer} sees it.
 */
public enum DeviceType {
    /** A whole disk, such as /dev/sdb. */
    BASE_DEVICE,
    /** A partition of a disk, such as /dev/sdb1. */
    PARTITION,
    /** A raw (character) device bound to a disk, such as /dev/raw/raw1. */
    RAW_DEVICE,
    /** Anything else: a plain file or directory, or a device this platform does not handle. */
    NON_DEVICE
}

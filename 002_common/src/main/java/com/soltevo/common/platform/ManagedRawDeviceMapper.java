package com.soltevo.common.platform;

import java.io.File;

/**
 * A device analyzer that can also bind and unbind raw devices.
 */
public interface ManagedRawDeviceMapper {

    /**
     * Binds the first free raw device to a disk.
     * 
     * @param isPersistent if true, the binding is also written where the system restores it at boot
     */
    RawDeviceMapping createAndAddMapping(boolean isPersistent, File disk);

    /**
     * Binds the given raw device to a disk.
     * 
     * @param isPersistent if true, the binding is also written where the system restores it at boot
     */
    RawDeviceMapping createAndAddMapping(boolean isPersistent, File disk, File rawDevice);

    /**
     * Unbinds a raw device and removes its persistent entry.
     */
    void removeMapping(RawDeviceMapping rawDeviceMapping);
}

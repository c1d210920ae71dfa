/*
 * Holds a raw device and the disk it is bound to as a value whose equality and hash cover both
 * files, either of which may be null.
 */
package com.soltevo.common.platform;

import java.io.File;

/**
 * A raw device and the disk it is bound to.
 */
public class RawDeviceMapping {

    private final File rawDevice;
    private final File disk;

    public RawDeviceMapping(File rawDevice, File disk) {
        this.rawDevice = rawDevice;
        this.disk = disk;
    }

    public File getRawDevice() {
        return rawDevice;
    }

    public File getDisk() {
        return disk;
    }

    @Override
    public int hashCode() {
        // A null file counts as 0, so a mapping with both files null hashes to 31 * 31 = 961.
        int result = 31 + ((rawDevice == null) ? 0 : rawDevice.hashCode());
        return 31 * result + ((disk == null) ? 0 : disk.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null.
        if (!(obj instanceof RawDeviceMapping)) {
            return false;
        }
        RawDeviceMapping other = (RawDeviceMapping) obj;
        return (rawDevice == null ? other.rawDevice == null : rawDevice.equals(other.rawDevice))
                && (disk == null ? other.disk == null : disk.equals(other.disk));
    }

    @Override
    public String toString() {
        // A missing file prints as "null", as in "/dev/raw/raw1 -> null".
        return rawDevice + " -> " + disk;
    }
}

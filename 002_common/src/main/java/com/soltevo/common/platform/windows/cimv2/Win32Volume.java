package com.soltevo.common.platform.windows.cimv2;

/**
 * An instance of the WMI class Win32_Volume (root\cimv2): a storage volume of this host. Filled
 * in by {@link com.soltevo.common.platform.windows.WMIConnection}.
 */
public class Win32Volume {

    private String deviceID;
    private String fileSystem;

    /**
     * @return the volume's id, such as "\\?\Volume{...}\"
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * @return the file system on the volume, such as "NTFS", or null if it has none
     */
    public String getFileSystem() {
        return fileSystem;
    }

    @Override
    public String toString() {
        return deviceID;
    }
}

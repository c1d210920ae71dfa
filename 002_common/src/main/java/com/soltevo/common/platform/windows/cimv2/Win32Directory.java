package com.soltevo.common.platform.windows.cimv2;

/**
 * An instance of the WMI class Win32_Directory (root\cimv2): a directory, such as the folder a
 * volume is mounted at. Filled in by {@link com.soltevo.common.platform.windows.WMIConnection}.
 */
public class Win32Directory {

    private String name;

    /**
     * @return the directory's path, such as "C:\" or "D:\mnt\data"
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

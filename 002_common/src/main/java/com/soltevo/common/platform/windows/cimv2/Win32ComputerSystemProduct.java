package com.soltevo.common.platform.windows.cimv2;

/**
 * An instance of the WMI class Win32_ComputerSystemProduct (root\cimv2): the product that this
 * host is, as its SMBIOS describes it. Filled in by
 * {@link com.soltevo.common.platform.windows.WMIConnection}.
 */
public class Win32ComputerSystemProduct {

    private String uuid;

    /**
     * @return the UUID property, such as "4C4C4544-0042-3510-8051-B8C04F4B4E31"
     */
    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return uuid;
    }
}

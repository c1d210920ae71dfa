package com.soltevo.common.platform.windows;

/**
 * The registry of this Windows host, as {@link OperatingSystemImpl#getWindowsRegistry()} hands it
 * out. The code base reads no registry value yet, so the class has no operations; registry
 * access belongs here (the messages platform.registry.* are kept for it).
 */
public class WindowsRegistry {

    public WindowsRegistry() {
    }
}

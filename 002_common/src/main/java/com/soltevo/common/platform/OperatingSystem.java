package com.soltevo.common.platform;

import java.util.Locale;

/**
 * The operating system that the JVM runs on. createInstance picks the implementation
 * com.soltevo.common.platform.&lt;os&gt;.OperatingSystemImpl from the os.name system property.
 */
public abstract class OperatingSystem {

    /**
     * @return a new instance of the implementation for this host's os.name
     * @throws IllegalStateException when there is no implementation for this host
     */
    public static OperatingSystem createInstance() {
        String osName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
        String key = osName.startsWith("windows") ? "windows" : osName.replaceAll("[^a-z0-9]", "");
        String className = OperatingSystem.class.getPackage().getName() + "." + key + ".OperatingSystemImpl";
        try {
            return (OperatingSystem) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unsupported platform " + osName, e);
        }
    }

    /**
     * Sends a signal to a process.
     */
    public abstract void kill(long pid, int signal);
}

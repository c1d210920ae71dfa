package com.soltevo.common.platform;

/**
 * One mounted file system, as listed by {@link OperatingSystem#getMountedFilesystems()}.
 */
public class FileSystemMount {

    private final String server;
    private final String device;
    private final String mountPoint;
    private final String type;
    private final String options;

    /**
     * @param server the server of a network file system ("filer" of "filer:/vol/v1"), else null
     * @param device the device or exported path
     * @param mountPoint where the file system is mounted
     * @param type the file system type
     * @param options the mount options
     */
    public FileSystemMount(String server, String device, String mountPoint, String type, String options) {
        this.server = server;
        this.device = device;
        this.mountPoint = mountPoint;
        this.type = type;
        this.options = options;
    }

    public String getServer() {
        return server;
    }

    public String getDevice() {
        return device;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public String getType() {
        return type;
    }

    public String getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "[" + server + "|" + device + "|" + mountPoint + "|" + type + "|" + options + "]";
    }
}

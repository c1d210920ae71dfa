package com.soltevo.common.platform;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.MessageKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Locale;

/**
 * The operating system that the JVM runs on. createInstance picks the implementation
 * com.soltevo.common.platform.&lt;os&gt;.OperatingSystemImpl from the os.name system property.
 */
public abstract class OperatingSystem {

    private static final NALogger logger = NALogger.getLogger(OperatingSystem.class);

    private ConfigBundle platformConfigBundle;
    private ProcessNative processNative;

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
            throw new IllegalStateException(logger.error(MsgKey.PLATFORM_UNSUPPORTED, e, osName), e);
        }
    }

    /**
     * @return the os.name system property, such as "Linux", "SunOS" or "Windows Server 2008"
     */
    public String getPlatform() {
        return System.getProperty("os.name");
    }

    /**
     * @return the operating system's version; the os.version system property unless the platform
     *         knows better
     */
    public String getVersion() {
        return System.getProperty("os.version");
    }

    /**
     * @return the processor architecture; the os.arch system property unless the platform maps it
     */
    public String getArch() {
        return System.getProperty("os.arch");
    }

    /**
     * @return the product name of the operating system; os.name unless the platform knows better
     */
    public String getPlatformBrand() {
        return System.getProperty("os.name");
    }

    /**
     * @return the platform configuration (platform.properties), loaded on first use
     */
    public synchronized ConfigBundle getPlatformConfigBundle() {
        if (platformConfigBundle == null) {
            platformConfigBundle = new PlatformConfigBundle();
        }
        return platformConfigBundle;
    }

    /**
     * @return the home directory of the user running the JVM
     */
    public File getUserHomeDir() {
        return new File(System.getProperty("user.home"));
    }

    /**
     * @return the directory where applications keep the user's data; the home directory unless the
     *         platform has another
     */
    public File getUserApplicationDirectory() {
        return getUserHomeDir();
    }

    /**
     * @return the path of a file as log messages show it
     */
    protected String getFilePath(File file) {
        return file.getAbsolutePath();
    }

    /**
     * Loads the platform's native process calls, the class ProcessNativeImpl in the package of the
     * implementation, on first use. A failed load is logged and tried again on the next call.
     * 
     * @throws UnsupportedOperationException when the native class or its library cannot be loaded
     */
    protected synchronized ProcessNative getProcessNative() {
        if (processNative == null) {
            String className = getClass().getPackage().getName() + ".ProcessNativeImpl";
            try {
                processNative = (ProcessNative) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (LinkageError e) {
                logger.warn(MsgKey.PLATFORM_PROCESS_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            } catch (ReflectiveOperationException e) {
                logger.warn(MsgKey.PLATFORM_PROCESS_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            }
        }
        if (processNative == null) {
            throw new UnsupportedOperationException(
                    logger.error(MsgKey.PLATFORM_PROCESS_METHOD_DEPENDS_ON_NATIVE_LIBRARY));
        }
        return processNative;
    }

    /**
     * @return the name of the environment variable that lists the directories of shared libraries
     */
    public abstract String getLibraryEnvironmentName();

    public abstract DeviceAnalyzer createDeviceAnalyzer();

    public abstract Collection<FileSystemMount> getMountedFilesystems();

    /**
     * @return the id of this process
     */
    public abstract Long getPID();

    public abstract boolean isProcessRunning(Long pid);

    /**
     * @return true if the JVM runs with the rights of the system's administrator
     */
    public abstract boolean isUserPrivileged();

    /**
     * Sends a signal to a process.
     */
    public abstract void kill(long pid, int signal);

    /**
     * Gives a file the owner and rights of a descriptor, such as one read with
     * {@link #getFileSecurityDescriptor(File)} and then changed.
     */
    public abstract void changeFileSecurity(File file, FileSecurityDescriptor securityDescriptor);

    public abstract FileSecurityDescriptor getFileSecurityDescriptor(File file);

    public abstract void changeOwner(File file, FileOwner fileOwner);

    /**
     * @throws CredentialNotFoundException when there is no such group
     */
    public abstract Group getGroupFromGroupname(String groupname);

    /**
     * @throws CredentialNotFoundException when there is no such user
     */
    public abstract User getUserFromUsername(String username);

    /**
     * @return true if the user may execute the file
     */
    public abstract boolean canExecute(File file, User user);

    public abstract boolean userInGroup(String username, String groupname);

    /**
     * @param user the owner to set, or null to keep the file's
     * @param group the group to set, or null to keep the file's
     */
    public abstract FileSecurityDescriptor createFileSecurityDescriptor(User user, Group group,
            FileSecurityDescriptor.AccessControl... accessControls);

    public boolean isWindows() {
        return false;
    }

    public abstract MountpointMapper createMountpointMapper();

    public abstract PartitionTable readPartitionTable(File device);

    /**
     * @param configBundle the configuration the authenticator reads its settings from
     */
    public abstract Authenticator createAuthenticator(ConfigBundle configBundle);

    /**
     * @return the UUID of the machine, as its BIOS reports it
     * @throws PlatformException on a platform that cannot read it
     */
    public String getBiosUuid() {
        throw new PlatformException(logger.error(MsgKey.PLATFORM_OS_UUID_NOT_IMPLEMENTED));
    }

    /**
     * Reports an event to the operating system's event log. Unless the platform has such a log, the
     * event is logged through a logger named after its source.
     */
    public void systemEvent(LogLevel level, String source, MessageKey key) {
        NALogger.getLogger(source).log(level, key);
    }

    public void systemEvent(LogLevel level, String source, MessageKey key, Throwable t) {
        NALogger.getLogger(source).log(level, key, t);
    }

    public void systemEvent(LogLevel level, String source, MessageKey key, Object... params) {
        NALogger.getLogger(source).log(level, key, params);
    }

    public void systemEvent(LogLevel level, String source, MessageKey key, Throwable t, Object... params) {
        NALogger.getLogger(source).log(level, key, t, params);
    }

    /**
     * Copies a file's bytes to another file, replacing its content.
     */
    protected void copyFileUsingStreams(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[65536];
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

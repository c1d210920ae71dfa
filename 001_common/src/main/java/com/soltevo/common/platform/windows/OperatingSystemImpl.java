/*
 * Implements the platform abstraction for Windows from three back ends: WMI queries in the
 * root\cimv2 namespace for volumes and the BIOS UUID, native helper classes loaded by reflection
 * for file security, ownership, account lookup and event logging, and a shell command for service
 * state. The native helpers are created lazily under a lock. A missing file-system helper turns
 * each dependent call into an UnsupportedOperationException, while a missing event helper makes
 * system events be dropped quietly. Ownership changes merge a caller's partial owner with the
 * file's current owner before the native call. Partition tables, group membership and most device
 * analysis throw UnsupportedOperationException.
 */
package com.soltevo.common.platform.windows;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellExecutorFactory;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.Authenticator;
import com.soltevo.common.platform.CredentialNotFoundException;
import com.soltevo.common.platform.DeviceAnalyzer;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.FileSystemMount;
import com.soltevo.common.platform.Group;
import com.soltevo.common.platform.JNIException;
import com.soltevo.common.platform.MountpointMapper;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PartitionTable;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.RawDeviceMapping;
import com.soltevo.common.platform.User;
import com.soltevo.common.platform.windows.cimv2.Win32ComputerSystemProduct;
import com.soltevo.common.platform.windows.cimv2.Win32Directory;
import com.soltevo.common.platform.windows.cimv2.Win32Volume;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OperatingSystemImpl extends OperatingSystem {

    /**
     * Shared by every instance; its error and debug methods return the localized text, which is
     * why they feed the exception constructors below.
     */
    private static NALogger logger = NALogger.getLogger();
    /**
     * The looked-up values are regular expressions, not literal names, since getArch passes them
     * to String.matches.
     */
    protected static final ConfigProperty<String> VERSIONS_WINDOWS_ARCH_X86 = ConfigProperty.stringProperty("versions.windows.arch.x86");
    protected static final ConfigProperty<String> VERSIONS_WINDOWS_ARCH_X64 = ConfigProperty.stringProperty("versions.windows.arch.x64");

    private static final String WMI_CIMV2_NAMESPACE = "root\\cimv2";

    /**
     * Created on first getWindowsRegistry call and reused afterwards; that getter is not
     * synchronized, unlike the two native getters.
     */
    private WindowsRegistry windowsRegistry;
    /**
     * Stays null until a reflective load succeeds, so a failed load is retried on the next call
     * rather than remembered.
     */
    private FileSystemNative fileSystemNative;
    private SystemEventNative systemEventNative;

    @Override
    public String getArch() {
        // String.matches must match the whole os.arch value, and the x86 pattern is tried first.
        // If os.arch matches the x86 pattern, "x86" is returned even if the x64 pattern would
        // match too. A value matching neither is returned unchanged.
        String jvmArch = System.getProperty("os.arch");

        // Both patterns are looked up on every call instead of being cached.
        String x86 = VERSIONS_WINDOWS_ARCH_X86.lookup(getPlatformConfigBundle());
        String x64 = VERSIONS_WINDOWS_ARCH_X64.lookup(getPlatformConfigBundle());

        if (jvmArch.matches(x86)) {
            return "x86";
        } else if (jvmArch.matches(x64)) {
            return "x64";
        } else {
            return jvmArch;
        }
    }

    public WindowsRegistry getWindowsRegistry() {
        if (windowsRegistry == null) {
            windowsRegistry = new WindowsRegistry();
        }
        return windowsRegistry;
    }

    @Override
    public File getUserApplicationDirectory() {
        // Resolves to an "Application Data" folder directly under the user's home directory.
        return new File(getUserHomeDir(), "Application Data");
    }

    @Override
    public DeviceAnalyzer createDeviceAnalyzer() {
        // Only the device-type check does real work; every other method ends in an
        // UnsupportedOperationException after logging an error.
        return new DeviceAnalyzer() {
            @Override
            public DeviceType determineDeviceType(File file) {
                // The regex accepts raw disk paths of the form \\.\PHYSICALDRIVE followed by
                // digits, for example \\.\PHYSICALDRIVE0. Anything else, including drive letters
                // and partition paths, is reported as NON_DEVICE.
                if(file.getPath().matches("\\\\\\\\.\\\\PHYSICALDRIVE\\d+")) {
                    return DeviceType.BASE_DEVICE;
                } else {
                    return DeviceType.NON_DEVICE;
                }
            }

            @Override
            public File deviceForPartition(File disk, int partitionNumber) {
                String partition = Integer.toString(partitionNumber);
               // Delegates to the String overload, which throws, so this overload throws as well.
               return deviceForPartition(disk, partition);
            }
            @Override
            public File deviceForPartition(File disk, String partition) {
                throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
            }
            @Override
            public String extractFullDiskPathElement(File file) {
                throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
            }
            @Override
            public int extractPartitionNumber(File file) {
                throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
            }
            @Override
            public String extractPartitionPathElement(File file) {
                throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
            }
            @Override
            public RawDeviceMapping lookupMappingByDisk(File disk) {
                throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
            }
            @Override
            public RawDeviceMapping lookupMappingByRawDevice(File rawDevice) {
                throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
            }
        };
    }

    @Override
    public Collection<FileSystemMount> getMountedFilesystems() {
        WMIConnection wmi = WMIConnection.getConnection(WMI_CIMV2_NAMESPACE);
        // One row per volume known to WMI. Each volume's mount directories are then fetched
        // through a separate associators query.
        Collection<Win32Volume> volumes = wmi.query(Win32Volume.class, "SELECT * FROM Win32_Volume");

        List<FileSystemMount> mounts = new ArrayList<FileSystemMount>();
        for (Win32Volume volume : volumes) {
            // A volume can have several mount directories, and each one yields its own entry. For
            // example, a volume mounted at C:\ and at D:\data produces two mounts that share the
            // same device ID and file system.
            Collection<Win32Directory> mountPoints = wmi.associatorsOf(Win32Directory.class, volume,
                    "Win32_Directory");
            // Volumes with no associated directory (a null result) add nothing to the list.
            if (mountPoints != null) {
                for (Win32Directory mountPoint : mountPoints) {
                    mounts.add(new FileSystemMount(null, volume.getDeviceID(), mountPoint.getName(),
                            volume.getFileSystem(), ""));
                }
            }
        }
        return mounts;
    }

    @Override
    public String getLibraryEnvironmentName() {
        return "APP_LIBRARY_PATH";
    }

    @Override
    public Long getPID() {
        // The native PID is an int and is boxed into a Long here.
        return new Long(getProcessNative().getPID());
    }

    @Override
    public boolean isProcessRunning(Long pid) {
        // The native check answers with an int, and only 1 counts as alive. The pid is narrowed to
        // int, and a null pid throws NullPointerException.
        return getProcessNative().isPIDAlive(pid.intValue()) == 1;
    }

    @Override
    public boolean isUserPrivileged() {
        return true;
    }

    @Override
    public void kill(long pid, int signal) {
        // The long pid is cast to int, so only values within int range reach the native kill
        // unchanged.
        getProcessNative().kill((int) pid, signal);
    }

    @Override
    public void changeFileSecurity(File file, FileSecurityDescriptor securityDescriptor) {
        // These asserts run only when assertions are enabled. Without them a null file fails
        // later, at getFilePath or getAbsolutePath.
        assert file != null;
        assert securityDescriptor != null;

        // Only descriptors built by createFileSecurityDescriptor on this class pass this check;
        // descriptors from other platforms are rejected.
        if( !(securityDescriptor instanceof FileSecurityDescriptorImpl)) {
            throw new IllegalArgumentException(logger.debug(MsgKey.PLATFORM_CHANGE_FILE_SECURITY_INCORRECT_TYPE, FileSecurityDescriptorImpl.class.getName(), securityDescriptor.getClass().getName()));
        }

        FileSecurityDescriptorImpl securitySettings = (FileSecurityDescriptorImpl) securityDescriptor;
        FileOwner newOwner = securitySettings.getFileOwner();

        // A missing owner, user or group is filled from the file's current descriptor. For
        // example, an owner with user U and a null group becomes (U, current group). This lets a
        // descriptor created with only a user still be applied.
        if( newOwner == null || newOwner.getUser() == null || newOwner.getGroup() == null) {
            FileSecurityDescriptor old = getFileSecurityDescriptor(file);

            User newUser = (newOwner != null) && (newOwner.getUser() != null) ? newOwner.getUser() : old.getFileOwner().getUser();
            Group newGroup = (newOwner != null) && (newOwner.getGroup() != null) ? newOwner.getGroup() : old.getFileOwner().getGroup();

            // Writes the merged owner back into the caller's descriptor object, so the caller sees
            // the completed owner after this call.
            securitySettings.setFileOwner(new FileOwner(newUser, newGroup));
        }

        logger.internal("chmod %s %s", securitySettings, getFilePath(file));
        try {
            getFileSystemNative().setFileSecurityDescriptor(file.getAbsolutePath(), securitySettings);
        } catch (JNIException e) {
            // The native errno and message are carried into the PlatformException text together
            // with the path and the octal permissions.
            throw new PlatformException(logger.debug(MsgKey.PLATFORM_WINDOWS_CHANGE_PERMISSIONS_FAILED,
                    getFilePath(file), securitySettings.getPermissionOctal(), e.getErrno(), e.getMessage()), e);
        }
    }

    @Override
    public void changeOwner(File file, FileOwner fileOwner) {
        assert file != null;
        assert fileOwner != null;

        // A null user or group also fails instanceof, and the message then reports "null" as the
        // received type.
        if(!(fileOwner.getUser() instanceof UserImpl)) {
            throw new IllegalArgumentException(logger.debug(MsgKey.PLATFORM_CHANGE_FILE_OWNER_INCORRECT_USER_TYPE,
                    UserImpl.class.getName(),
                    fileOwner.getUser() != null ? fileOwner.getUser().getClass().getName() : "null"));
        }

        if(!(fileOwner.getGroup() instanceof GroupImpl)) {
            throw new IllegalArgumentException(logger.debug(MsgKey.PLATFORM_CHANGE_FILE_OWNER_INCORRECT_GROUP_TYPE,
                    GroupImpl.class.getName(),
                    fileOwner.getGroup() != null ? fileOwner.getGroup().getClass().getName() : "null"));
        }

        logger.internal("chown %s:%s %s", fileOwner.getUser(), fileOwner.getGroup(), getFilePath(file));
        try {
            getFileSystemNative().changeOwner(file.getAbsolutePath(), fileOwner);
        } catch (JNIException e) {
            throw new PlatformException(logger.debug(MsgKey.PLATFORM_WINDOWS_CHANGE_OWNER_FAILED,
                    file.getAbsolutePath(), fileOwner.getUser(), fileOwner.getGroup(), e.getErrno(), e.getMessage()),
                    e);
        }
    }

    @Override
    public Group getGroupFromGroupname(String groupname) {
        try {
            // Propagates UnsupportedOperationException from getFileSystemNative when the native
            // helper cannot be loaded. A native lookup failure becomes
            // CredentialNotFoundException.
            return getFileSystemNative().getGroupFromGroupname(groupname);
        } catch (JNIException e) {
            throw new CredentialNotFoundException(
                    logger.error(MsgKey.PLATFORM_WINDOWS_GROUP_NOT_FOUND, groupname, e.getMessage()), e);
        }
    }

    @Override
    public User getUserFromUsername(String username) {
        try {
            return getFileSystemNative().getUserFromUsername(username);
        } catch (JNIException e) {
            throw new CredentialNotFoundException(logger.error(MsgKey.PLATFORM_WINDOWS_USER_NOT_FOUND, username, e.getMessage()), e);
        }
    }

    @Override
    public FileSecurityDescriptor getFileSecurityDescriptor(File file) {
        try {
            // The canonical path resolves relative components before the native lookup. It can
            // throw IOException, which is handled below.
            String path = file.getCanonicalPath();
            if( path == null)
                throw new PlatformException(MessageBundle.localizeMessage(MsgKey.PLATFORM_GET_FILE_SECURITY_DESCRIPTOR_FAILED, path, "no canonical path"));
            FileSecurityDescriptor descriptor = getFileSystemNative().getFileSecurityDescriptor(path);
            if( descriptor == null)
                throw new PlatformException(MessageBundle.localizeMessage(MsgKey.PLATFORM_GET_FILE_SECURITY_DESCRIPTOR_FAILED, path, "returned null"));
            return descriptor;
        } catch (IOException e) {
            // Uses the absolute path in the message because the canonical path may not have been
            // obtained. The IOException and JNIException branches build the same message.
            throw new PlatformException(MessageBundle.localizeMessage(MsgKey.PLATFORM_GET_FILE_SECURITY_DESCRIPTOR_FAILED, file.getAbsolutePath(), e.getMessage()), e);
        } catch (JNIException e) {
            throw new PlatformException(MessageBundle.localizeMessage(MsgKey.PLATFORM_GET_FILE_SECURITY_DESCRIPTOR_FAILED, file.getAbsolutePath(), e.getMessage()), e);
        }
    }

    @Override
    public boolean canExecute(File file, User user) {
        // The user is cast without a check, so a User that is not a UserImpl fails with
        // ClassCastException.
        return getFileSystemNative().canExecute(file.getAbsolutePath(), (UserImpl) user);
    }

    @Override
    public FileSecurityDescriptor createFileSecurityDescriptor(User user, Group group, FileSecurityDescriptor.AccessControl... accessControls) {
        FileSecurityDescriptorImpl descriptor = new FileSecurityDescriptorImpl();
        FileOwner owner = null;
        // The owner stays null only when both arguments are null. With one of them null, the owner
        // is partial, and changeFileSecurity later fills the missing half from the file.
        if( user != null || group != null)
            owner = new FileOwner(user, group);

        descriptor.setFileOwner(owner);

        descriptor.addAccessControls(accessControls);

        return descriptor;
    }

    @Override
    public boolean isWindows() {
        return true;
    }

    @Override
    public MountpointMapper createMountpointMapper() {
        return new WindowsMountpointMapper();
    }

    public ServiceState getServiceState(String serviceName) {
        // Runs "sc query <serviceName>" through a new shell executor. ServiceControlResult turns
        // that command's result into the returned state.
        ServiceControlResult serviceControlResult = new ServiceControlResult(
                ShellExecutorFactory.createShellExecutor().execute(new ShellCommand("sc", "query", serviceName)),
                serviceName);
        return serviceControlResult.getServiceState();
    }

    public String getWindowsRoot() {
        // System.getenv returns null when SystemRoot is not set.
        return System.getenv("SystemRoot");
    }

    @Override
    public PartitionTable readPartitionTable(File device) {
        throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
    }

    /**
     * Synchronized so concurrent first calls load and assign the native helper only once. Loading
     * it by name keeps this class usable when the native library is absent, and each failure is
     * logged as a warning.
     */
    protected synchronized FileSystemNative getFileSystemNative() {
        if (fileSystemNative == null) {
            Class<?> nativeClass;
            try {
                nativeClass = Class.forName("com.soltevo.common.platform.windows.FileSystemNativeImpl");
                // Class.newInstance needs an accessible no-argument constructor; without one,
                // InstantiationException or IllegalAccessException is caught below.
                fileSystemNative = (FileSystemNative) nativeClass.newInstance();
            } catch (LinkageError e) {
                // UnsatisfiedLinkError on the first load, NoClassDefFoundError on each retry
                logger.warn(MsgKey.PLATFORM_FILE_SYSTEM_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            } catch (ClassNotFoundException e) {
                logger.warn(MsgKey.PLATFORM_FILE_SYSTEM_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            } catch (InstantiationException e) {
                logger.warn(MsgKey.PLATFORM_FILE_SYSTEM_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                logger.warn(MsgKey.PLATFORM_FILE_SYSTEM_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            }
        }
        // Reached with null after any caught failure, turning every dependent operation into an
        // UnsupportedOperationException that names the native library dependency.
        if (fileSystemNative == null) {
            throw new UnsupportedOperationException(
                    logger.error(MsgKey.PLATFORM_FILE_SYSTEM_METHOD_DEPENDS_ON_NATIVE_LIBRARY));
        }
        return fileSystemNative;
    }
    
    @Override
    public Authenticator createAuthenticator(ConfigBundle configBundle) {
        return new WindowsAuthenticatorNativeImpl(configBundle);
    }

    @Override
    public String getBiosUuid() {
        WMIConnection wmi = WMIConnection.getConnection(WMI_CIMV2_NAMESPACE);
        Collection<Win32ComputerSystemProduct> values = wmi.query(Win32ComputerSystemProduct.class,
                "SELECT * FROM Win32_ComputerSystemProduct");
        // Both zero and several products are rejected, because a single UUID is expected.
        if (1 != values.size())
            throw new PlatformException(logger.error(MsgKey.PLATFORM_WINDOWS_WMI_MULTIPLE_COMPUTER_SYSTEM_PRODUCTS,
                    values.size()));
        String biosUuid = null;
        // With exactly one product this loop runs once and takes its UUID.
        for (Win32ComputerSystemProduct product : values) {
            biosUuid = product.getUuid();
        }

        // A null or blank UUID is returned unchanged, without any reordering.
        if (!StringUtils.isBlank(biosUuid)) {
            // Expects at least three dash-separated groups; only the first three are reordered.
            String[] parts = biosUuid.split("-");
            StringBuilder builder = new StringBuilder();

            // swap the byte order of the first three UUID groups
            parts[0] = reverseHex(parts[0]);
            // For example, 00112233-4455-6677-8899-AABBCCDDEEFF becomes
            // 33221100-5544-7766-8899-AABBCCDDEEFF. The last two groups are kept as they are.
            parts[1] = reverseHex(parts[1]);
            parts[2] = reverseHex(parts[2]);

            // Rejoins the groups with dashes, adding a dash only before the second group and each
            // later one.
            for (String part : parts) {
                if (0 != builder.length())
                    builder.append("-");
                builder.append(part);
            }
            biosUuid = builder.toString();
        }

        return biosUuid;
    }

    /** Reverses the order of the two-character hex pairs in the input. */
    protected String reverseHex(String input) {
        StringBuilder builder = new StringBuilder();
        // Each two-character pair is inserted at the front, so "A1B2C3" becomes "C3B2A1". The
        // input must have even length, or the last subSequence runs past the end and throws.
        for (int i = 0; i < input.length(); i += 2) {
            builder.insert(0, input.subSequence(i, i + 2));
        }
        return builder.toString();
    }

    /**
     * Follows the same lazy, retrying load as getFileSystemNative. Here failures are logged only
     * at debug level, and null is returned instead of an exception.
     */
    protected synchronized SystemEventNative getSystemEventNative() {
        if (systemEventNative == null) {
            Class<?> nativeClass;
            try {
                nativeClass = Class.forName("com.soltevo.common.platform.windows.SystemEventNativeImpl");
                systemEventNative = nativeClass.asSubclass(SystemEventNative.class).newInstance();
            } catch (LinkageError e) {
                logger.debug(MsgKey.PLATFORM_SYSTEM_EVENT_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            } catch (ClassNotFoundException e) {
                logger.debug(MsgKey.PLATFORM_SYSTEM_EVENT_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            } catch (InstantiationException e) {
                logger.debug(MsgKey.PLATFORM_SYSTEM_EVENT_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                logger.debug(MsgKey.PLATFORM_SYSTEM_EVENT_UNABLE_TO_LOAD_NATIVE, e, e.getLocalizedMessage());
            }
        }
        return systemEventNative;
    }

    protected void emitSystemEvent(LogLevel level, String source, String message) {
        SystemEventNative se = getSystemEventNative();
        // Without the native helper the event is dropped, so system events never fail the caller.
        if (se != null) {
            se.emitSystemLog(level, source, message);
        }
    }

    @Override
    public void systemEvent(LogLevel level, String source, MessageKey key) {
        emitSystemEvent(level, source, MessageBundle.localizeMessage(key));
    }

    @Override
    public void systemEvent(LogLevel level, String source, MessageKey key, Throwable t) {
        // Localizes only the key, like the overload without a throwable; t does not enter the
        // emitted text.
        emitSystemEvent(level, source, MessageBundle.localizeMessage(key));
    }

    @Override
    public void systemEvent(LogLevel level, String source, MessageKey key, Object... params) {
        // The params fill the localized message's placeholders before it is emitted.
        emitSystemEvent(level, source, MessageBundle.localizeMessage(key, params));
    }

    @Override
    public void systemEvent(LogLevel level, String source, MessageKey key, Throwable t, Object... params) {
        emitSystemEvent(level, source, MessageBundle.localizeMessage(key, params));
    }

    @Override
    public boolean userInGroup(String username, String groupname) {
        throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
    }

    @Override
    public String toString() {
        // The description combines the platform brand with the normalized architecture from
        // getArch.
        return MessageBundle.localizeMessage(MsgKey.PLATFORM_WINDOWS_DESCRIPTION, getPlatformBrand(), getArch());
    }
}

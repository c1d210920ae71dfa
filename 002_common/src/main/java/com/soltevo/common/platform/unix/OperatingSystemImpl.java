package com.soltevo.common.platform.unix;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellExecutorFactory;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.execution.ShellRunnable;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.Authenticator;
import com.soltevo.common.platform.CredentialNotFoundException;
import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.Group;
import com.soltevo.common.platform.MountpointMapper;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.User;
import com.soltevo.common.platform.windows.FileSecurityDescriptorImpl;
import com.soltevo.common.util.ConfigBundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.sun.security.auth.module.UnixSystem;

/**
 * What the Unix platforms share: processes, users and groups, file owners and permission bits
 * (through the id, getent, kill, chown and chmod commands and the file system's unix attributes),
 * the df-based mount point mapper and the PAM authenticator. Subclasses give the df command and its
 * parser.
 */
public abstract class OperatingSystemImpl extends OperatingSystem {

    private static final NALogger logger = NALogger.getLogger(OperatingSystemImpl.class);

    /**
     * @return the df command that reports the file system of each file, in list order
     */
    protected abstract ShellRunnable createDFCommand(List<File> fileList);

    /**
     * @return the parser of the output of {@link #createDFCommand(List)}
     */
    protected abstract DFResultConstructor createDFResultConstructor();

    /**
     * Runs df on the files and parses its output.
     */
    DFResult runDFCommand(List<File> fileList) {
        ShellResult shellResult = ShellExecutorFactory.createShellExecutor().execute(createDFCommand(fileList));
        return createDFResultConstructor().construct(fileList, shellResult);
    }

    /** {@inheritDoc} */
    @Override
    public MountpointMapper createMountpointMapper() {
        return new UnixMountpointMapper(this);
    }

    /**
     * @return a PAM authenticator; the PAM service is the bundle's pam.service.name
     */
    @Override
    public Authenticator createAuthenticator(ConfigBundle configBundle) {
        return new UnixAuthenticatorNativeImpl(configBundle);
    }

    /** {@inheritDoc} */
    @Override
    public Long getPID() {
        return ProcessHandle.current().pid();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isProcessRunning(Long pid) {
        return ProcessHandle.of(pid.longValue()).map(ProcessHandle::isAlive).orElse(false);
    }

    /**
     * @return true if the JVM runs as root (user id 0)
     */
    @Override
    public boolean isUserPrivileged() {
        return new UnixSystem().getUid() == 0;
    }

    /**
     * Sends a signal with the kill command.
     * 
     * @throws PlatformException when the signal cannot be sent, such as to a process that has ended
     */
    @Override
    public void kill(long pid, int signal) {
        logger.info(MsgKey.PLATFORM_ATTEMPTING_KILL, pid, signal);
        ShellResult result = run("kill", "-" + signal, Long.toString(pid));
        if (result.getExitValue().intValue() != 0) {
            throw new PlatformException(logger.error(MsgKey.PLATFORM_CANNOT_KILL, pid, signal, result.getAllOut()));
        }
        logger.info(MsgKey.PLATFORM_KILLED_PROCESS, pid, signal);
    }

    /** {@inheritDoc} */
    @Override
    public User getUserFromUsername(String username) {
        ShellResult result = run("id", "-u", username);
        if (result.getExitValue().intValue() != 0 || result.getStdOut().size() != 1) {
            throw new CredentialNotFoundException(logger.error(MsgKey.PLATFORM_UNIX_USER_NOT_FOUND, username,
                    result.getAllOut()), null);
        }
        return new UnixUser(username, Integer.parseInt(result.getStdOut().get(0).trim()));
    }

    /** {@inheritDoc} */
    @Override
    public Group getGroupFromGroupname(String groupname) {
        // getent prints "name:password:gid:members".
        ShellResult result = run("getent", "group", groupname);
        String[] fields = result.getStdOut().isEmpty() ? new String[0] : result.getStdOut().get(0).split(":");
        if (result.getExitValue().intValue() != 0 || fields.length < 3) {
            throw new CredentialNotFoundException(logger.error(MsgKey.PLATFORM_UNIX_GROUP_NOT_FOUND, groupname,
                    result.getAllOut()), null);
        }
        return new UnixGroup(fields[0], Integer.parseInt(fields[2]));
    }

    /**
     * @throws CredentialNotFoundException when there is no such user
     */
    @Override
    public boolean userInGroup(String username, String groupname) {
        return groupsOf(username, "-Gn").contains(groupname);
    }

    /**
     * Applies the permission bits of the file for the user, as the kernel does: root may execute
     * what anyone may, the owner's bit counts for the owner, the group's bit for members of the
     * file's group and the others' bit for everyone else.
     */
    @Override
    public boolean canExecute(File file, User user) {
        Map<String, Object> attributes;
        try {
            attributes = Files.readAttributes(file.toPath(), "unix:mode,uid,gid");
        } catch (IOException e) {
            return false;
        }
        int mode = ((Integer) attributes.get("mode")).intValue();
        int uid = (user instanceof UnixUser) ? ((UnixUser) user).getUid()
                : ((UnixUser) getUserFromUsername(user.getName())).getUid();
        if (uid == 0) {
            return (mode & 0111) != 0;
        }
        if (uid == ((Integer) attributes.get("uid")).intValue()) {
            return (mode & 0100) != 0;
        }
        if (groupsOf(user.getName(), "-G").contains(attributes.get("gid").toString())) {
            return (mode & 0010) != 0;
        }
        return (mode & 0001) != 0;
    }

    /**
     * @return the file's owner, group and permission bits (set-id and sticky bits included)
     */
    @Override
    public FileSecurityDescriptor getFileSecurityDescriptor(File file) {
        Map<String, Object> attributes;
        try {
            attributes = Files.readAttributes(file.toPath(), "unix:mode,uid,gid,owner,group");
        } catch (IOException e) {
            throw new PlatformException(MessageBundle.localizeMessage(MsgKey.PLATFORM_GET_FILE_SECURITY_DESCRIPTOR_FAILED,
                    file.getAbsolutePath(), e.getMessage()), e);
        }
        UnixUser user = new UnixUser(((UserPrincipal) attributes.get("owner")).getName(),
                ((Integer) attributes.get("uid")).intValue());
        UnixGroup group = new UnixGroup(((GroupPrincipal) attributes.get("group")).getName(),
                ((Integer) attributes.get("gid")).intValue());
        FileSecurityDescriptorImpl descriptor = new FileSecurityDescriptorImpl();
        descriptor.setFileOwner(new FileOwner(user, group));
        descriptor.setPermissionBits(((Integer) attributes.get("mode")).intValue() & 07777);
        return descriptor;
    }

    /** {@inheritDoc} */
    @Override
    public FileSecurityDescriptor createFileSecurityDescriptor(User user, Group group,
            FileSecurityDescriptor.AccessControl... accessControls) {
        FileSecurityDescriptorImpl descriptor = new FileSecurityDescriptorImpl();
        // With neither user nor group the owner stays null, and changeFileSecurity keeps the file's.
        if (user != null || group != null) {
            descriptor.setFileOwner(new FileOwner(user, group));
        }
        descriptor.addAccessControls(accessControls);
        return descriptor;
    }

    /**
     * Gives the file the descriptor's owner, where it has one that differs from the file's, and
     * then its permission bits.
     */
    @Override
    public void changeFileSecurity(File file, FileSecurityDescriptor securityDescriptor) {
        if (!(securityDescriptor instanceof FileSecurityDescriptorImpl)) {
            throw new IllegalArgumentException(logger.debug(MsgKey.PLATFORM_CHANGE_FILE_SECURITY_INCORRECT_TYPE,
                    FileSecurityDescriptorImpl.class.getName(), securityDescriptor.getClass().getName()));
        }
        FileSecurityDescriptorImpl securitySettings = (FileSecurityDescriptorImpl) securityDescriptor;
        FileOwner owner = securitySettings.getFileOwner();
        if (owner != null && !owner.equals(getFileSecurityDescriptor(file).getFileOwner())) {
            changeOwner(file, owner);
        }
        String octal = securitySettings.getPermissionOctal();
        logger.internal("chmod %s %s", octal, getFilePath(file));
        ShellResult result = run("chmod", octal, file.getAbsolutePath());
        if (result.getExitValue().intValue() != 0) {
            throw new PlatformException(logger.debug(MsgKey.PLATFORM_UNIX_CHMOD_FAILED, getFilePath(file), octal,
                    result.getAllOut()));
        }
    }

    /**
     * Changes the user and group that own a file; a null user or group is left as it is.
     */
    @Override
    public void changeOwner(File file, FileOwner fileOwner) {
        User user = fileOwner.getUser();
        Group group = fileOwner.getGroup();
        if (user == null && group == null) {
            return;
        }
        String owner = (user != null ? user.getName() : "") + (group != null ? ":" + group.getName() : "");
        logger.internal("chown %s %s", owner, getFilePath(file));
        ShellResult result = run("chown", owner, file.getAbsolutePath());
        if (result.getExitValue().intValue() != 0) {
            throw new PlatformException(logger.debug(MsgKey.PLATFORM_UNIX_CHOWN_FAILED, getFilePath(file), user, group,
                    result.getAllOut()));
        }
    }

    /**
     * @param option -G for the group ids, -Gn for the group names
     * @throws CredentialNotFoundException when there is no such user
     */
    private List<String> groupsOf(String username, String option) {
        ShellResult result = run("id", option, username);
        if (result.getExitValue().intValue() != 0 || result.getStdOut().size() != 1) {
            throw new CredentialNotFoundException(logger.error(MsgKey.PLATFORM_UNIX_USER_NOT_FOUND, username,
                    result.getAllOut()), null);
        }
        return Arrays.asList(result.getStdOut().get(0).trim().split("\\s+"));
    }

    private ShellResult run(String... command) {
        return ShellExecutorFactory.createShellExecutor().execute(new ShellCommand(command));
    }
}

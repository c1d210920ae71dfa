/*
 * STAND-IN for the "filesystem" native library of the Windows platform (FileSystemNativeImpl),
 * which only Windows can build and run. It does the same work on this machine's POSIX files:
 * owners and groups by name, and the permission bits of the file mode. Errors come back as
 * JNIException with Windows error numbers (2 file not found, 1332 no such account, 5 others).
 * The tests of the Windows platform hand it to windows.OperatingSystemImpl in place of the native
 * class.
 */
package stubs.windows;

import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.Group;
import com.soltevo.common.platform.JNIException;
import com.soltevo.common.platform.User;
import com.soltevo.common.platform.windows.FileSecurityDescriptorImpl;
import com.soltevo.common.platform.windows.FileSystemNative;
import com.soltevo.common.platform.windows.GroupImpl;
import com.soltevo.common.platform.windows.UserImpl;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.util.EnumSet;
import java.util.Set;

public class PosixFileSystemStandIn implements FileSystemNative {

    /** The permissions in the order of their bits, from 0400 down to 0001. */
    private static final PosixFilePermission[] PERMISSIONS = PosixFilePermission.values();

    public Group getGroupFromGroupname(String group) throws JNIException {
        try {
            return new GroupImpl(lookup().lookupPrincipalByGroupName(group).getName());
        } catch (IOException e) {
            throw error(e);
        }
    }

    public User getUserFromUsername(String user) throws JNIException {
        try {
            return new UserImpl(lookup().lookupPrincipalByName(user).getName());
        } catch (IOException e) {
            throw error(e);
        }
    }

    public void changeOwner(String path, FileOwner fileOwner) throws JNIException {
        try {
            PosixFileAttributeView view = Files.getFileAttributeView(Paths.get(path), PosixFileAttributeView.class);
            view.setOwner(lookup().lookupPrincipalByName(fileOwner.getUser().getName()));
            view.setGroup(lookup().lookupPrincipalByGroupName(fileOwner.getGroup().getName()));
        } catch (IOException e) {
            throw error(e);
        }
    }

    public FileSecurityDescriptor getFileSecurityDescriptor(String path) throws JNIException {
        try {
            PosixFileAttributes attributes = Files.readAttributes(Paths.get(path), PosixFileAttributes.class,
                    LinkOption.NOFOLLOW_LINKS);
            int bits = 0;
            for (PosixFilePermission permission : attributes.permissions()) {
                bits |= 0400 >> permission.ordinal();
            }
            FileSecurityDescriptorImpl descriptor = new FileSecurityDescriptorImpl();
            descriptor.setFileOwner(new FileOwner(new UserImpl(attributes.owner().getName()),
                    new GroupImpl(attributes.group().getName())));
            descriptor.setPermissionBits(bits);
            return descriptor;
        } catch (IOException e) {
            throw error(e);
        }
    }

    public void setFileSecurityDescriptor(String path, FileSecurityDescriptorImpl fileSecurityDescriptor)
            throws JNIException {
        changeOwner(path, fileSecurityDescriptor.getFileOwner());
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (PosixFilePermission permission : PERMISSIONS) {
            if ((fileSecurityDescriptor.getPermissionBits() & (0400 >> permission.ordinal())) != 0) {
                permissions.add(permission);
            }
        }
        try {
            Files.setPosixFilePermissions(Paths.get(path), permissions);
        } catch (IOException e) {
            throw error(e);
        }
    }

    /**
     * The owner's execute bit counts for the owner, the others' bit for everyone else.
     */
    public boolean canExecute(String path, UserImpl user) {
        try {
            Path file = Paths.get(path);
            boolean owner = Files.getOwner(file).getName().equals(user.getName());
            return Files.getPosixFilePermissions(file).contains(
                    owner ? PosixFilePermission.OWNER_EXECUTE : PosixFilePermission.OTHERS_EXECUTE);
        } catch (IOException e) {
            return false;
        }
    }

    private static UserPrincipalLookupService lookup() {
        return FileSystems.getDefault().getUserPrincipalLookupService();
    }

    private static JNIException error(IOException e) {
        int errno = e instanceof NoSuchFileException ? 2 : e instanceof UserPrincipalNotFoundException ? 1332 : 5;
        return new JNIException(String.valueOf(e.getMessage()), errno);
    }
}

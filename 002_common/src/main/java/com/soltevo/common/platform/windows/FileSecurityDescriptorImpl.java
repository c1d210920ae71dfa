/*
 * Holds a file's owner and a POSIX-style permission bit mask, translating access controls to and
 * from bits through PosixAccessControlBitMap. Adding ORs bits into the mask, removing clears them,
 * and reading back turns the matching entries into AccessControl values. Equality, hash and
 * toString are all built from the owner plus the mask.
 */
package com.soltevo.common.platform.windows;

import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.Group;
import com.soltevo.common.platform.PosixAccessControlBitMap;
import com.soltevo.common.platform.User;
import com.soltevo.common.util.CollectionUtils;
import com.soltevo.common.util.Transformer;

import java.util.HashSet;
import java.util.Set;

public class FileSecurityDescriptorImpl implements FileSecurityDescriptor {
    private FileOwner fileOwner;
    private int permissionBits;

    /**
     * Leaves the owner null and the mask 0.
     */
    public FileSecurityDescriptorImpl() {
    }

    FileSecurityDescriptorImpl(User user, Group group, int permissionBits) {
        this.fileOwner = new FileOwner(user, group);
        this.permissionBits = permissionBits;
    }

    public FileOwner getFileOwner() {
        return fileOwner;
    }

    public void setFileOwner(FileOwner fileOwner) {
        this.fileOwner = fileOwner;
    }

    public void addAccessControls(AccessControl... accessControls) {
        for (AccessControl accessControl : accessControls) {
            PosixAccessControlBitMap map = PosixAccessControlBitMap.lookup(accessControl);
            // OR sets the bit; adding a control that is already present leaves the mask unchanged.
            permissionBits |= map.getPermissionBit();
        }
    }

    public void removeAccessControls(AccessControl... accessControls) {
        for (AccessControl accessControl : accessControls) {
            PosixAccessControlBitMap map = PosixAccessControlBitMap.lookup(accessControl);
            // AND with the complement clears only that bit; removing an unset control is a no-op.
            permissionBits &= ~map.getPermissionBit();
        }
    }

    public Set<AccessControl> getEnabledAccessControls() {
        // Collecting into a HashSet means two entries that carry the same AccessControl yield one
        // element.
        return CollectionUtils.transform(PosixAccessControlBitMap.findMatches(permissionBits), new HashSet<AccessControl>(),
                new Transformer<PosixAccessControlBitMap, FileSecurityDescriptor.AccessControl>() {
                    public AccessControl transform(PosixAccessControlBitMap posixAccessControlBitMap) {
                        return posixAccessControlBitMap.getAccessControl();
                    }
                });
    }

    public int getPermissionBits() {
        return permissionBits;
    }

    public String getPermissionOctal() {
        // No leading zero is added, e.g. 493 gives "755".
        return Integer.toOctalString(permissionBits);
    }

    public void setPermissionBits(int permissionBits) {
        this.permissionBits = permissionBits;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null owner contributes 0, in step with the null handling in equals.
        result = prime * result + ((fileOwner == null) ? 0 : fileOwner.hashCode());
        result = prime * result + permissionBits;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The instanceof test lets a subclass instance compare equal when owner and bits match.
        if (!(obj instanceof FileSecurityDescriptorImpl))
            return false;
        FileSecurityDescriptorImpl other = (FileSecurityDescriptorImpl) obj;
        if (fileOwner == null) {
            if (other.fileOwner != null)
                return false;
        } else if (!fileOwner.equals(other.fileOwner))
            return false;
        if (permissionBits != other.permissionBits) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return fileOwner + " " + Integer.toOctalString(permissionBits);
    }
}

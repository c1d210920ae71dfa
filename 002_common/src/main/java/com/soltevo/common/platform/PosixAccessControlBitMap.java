package com.soltevo.common.platform;

import com.soltevo.common.platform.FileSecurityDescriptor.AccessControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The POSIX permission bits of each {@link AccessControl}: a right given to all is the owner's, the
 * group's and the others' bit together, so ALL_READ is 0444.
 */
public enum PosixAccessControlBitMap {
    ALL_READ(AccessControl.ALL_READ, 0444),
    ALL_WRITE(AccessControl.ALL_WRITE, 0222),
    ALL_EXECUTE(AccessControl.ALL_EXECUTE, 0111);

    private final AccessControl accessControl;
    private final int permissionBit;

    private PosixAccessControlBitMap(AccessControl accessControl, int permissionBit) {
        this.accessControl = accessControl;
        this.permissionBit = permissionBit;
    }

    public AccessControl getAccessControl() {
        return accessControl;
    }

    /**
     * @return the permission bits of this access control, as in a file mode
     */
    public int getPermissionBit() {
        return permissionBit;
    }

    public static PosixAccessControlBitMap lookup(AccessControl accessControl) {
        for (PosixAccessControlBitMap map : values()) {
            if (map.accessControl == accessControl) {
                return map;
            }
        }
        throw new IllegalArgumentException(String.valueOf(accessControl));
    }

    /**
     * @return the entries whose bits are all set in the given file mode
     */
    public static Collection<PosixAccessControlBitMap> findMatches(int bits) {
        List<PosixAccessControlBitMap> matches = new ArrayList<PosixAccessControlBitMap>();
        for (PosixAccessControlBitMap map : values()) {
            if ((bits & map.permissionBit) == map.permissionBit) {
                matches.add(map);
            }
        }
        return matches;
    }
}

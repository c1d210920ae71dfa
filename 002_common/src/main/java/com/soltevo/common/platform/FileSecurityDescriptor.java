package com.soltevo.common.platform;

import java.util.Set;

/**
 * The owner of a file and who may read, write and execute it. Read with
 * {@link OperatingSystem#getFileSecurityDescriptor(java.io.File)}, written back with
 * {@link OperatingSystem#changeFileSecurity(java.io.File, FileSecurityDescriptor)}.
 */
public interface FileSecurityDescriptor {

    /**
     * Rights given to every user: the file's owner, its group and everyone else.
     */
    enum AccessControl {
        ALL_READ, ALL_WRITE, ALL_EXECUTE
    }

    FileOwner getFileOwner();

    void addAccessControls(AccessControl... accessControls);

    void removeAccessControls(AccessControl... accessControls);

    Set<AccessControl> getEnabledAccessControls();
}

/*
 * Holds a Unix group's name and numeric group id; OperatingSystemImpl builds one from getent
 * output or from a file's unix attributes.
 */
package com.soltevo.common.platform.unix;

import com.soltevo.common.platform.Group;

/**
 * A Unix group: its name and group id.
 */
public class UnixGroup implements Group {

    private final String name;
    private final int gid;

    public UnixGroup(String name, int gid) {
        this.name = name;
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public int getGid() {
        return gid;
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + gid;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UnixGroup)) {
            return false;
        }
        UnixGroup other = (UnixGroup) obj;
        // Both name and gid must match, the same two fields hashCode combines, so equal groups
        // always hash alike.
        return name.equals(other.name) && gid == other.gid;
    }

    @Override
    public String toString() {
        return name;
    }
}

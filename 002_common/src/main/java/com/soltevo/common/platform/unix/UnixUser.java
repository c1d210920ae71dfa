/*
 * Holds a Unix account's name and numeric user id; OperatingSystemImpl builds one from "id -u"
 * output or from a file's owner attributes, and canExecute reads the uid to pick which permission
 * bit applies.
 */
package com.soltevo.common.platform.unix;

import com.soltevo.common.platform.User;

/**
 * A Unix user account: its name and user id.
 */
public class UnixUser implements User {

    private final String name;
    private final int uid;

    public UnixUser(String name, int uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UnixUser)) {
            return false;
        }
        UnixUser other = (UnixUser) obj;
        // Name and uid must both match, the same fields hashCode uses.
        return name.equals(other.name) && uid == other.uid;
    }

    @Override
    public String toString() {
        return name;
    }
}

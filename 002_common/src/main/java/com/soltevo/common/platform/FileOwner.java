/*
 * Holds the user and group that own a file and compares them by value: two owners are equal, and
 * hash alike, when their users match and their groups match, with null matching only null.
 */
package com.soltevo.common.platform;

/**
 * The user and group that own a file. Either may be null where it is not to be changed.
 */
public class FileOwner {

    private final User user;
    private final Group group;

    public FileOwner(User user, Group group) {
        this.user = user;
        this.group = group;
    }

    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public int hashCode() {
        // With both fields null, result is 31 and the hash is 31 * 31 = 961.
        int result = 31 + ((user == null) ? 0 : user.hashCode());
        return 31 * result + ((group == null) ? 0 : group.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileOwner)) {
            return false;
        }
        FileOwner other = (FileOwner) obj;
        return (user == null ? other.user == null : user.equals(other.user))
                && (group == null ? other.group == null : group.equals(other.group));
    }

    @Override
    public String toString() {
        // A null user or group prints as "null" on its side of the colon.
        return user + ":" + group;
    }
}

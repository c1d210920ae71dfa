package com.soltevo.common.platform.windows;

import com.soltevo.common.platform.User;

/**
 * A Windows user account, made by the "filesystem" native library ({@link FileSystemNative}).
 */
public class UserImpl implements User {

    private final String name;

    /**
     * @param name the account name, such as "DOMAIN\\user"
     */
    public UserImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserImpl && name.equals(((UserImpl) obj).name);
    }

    @Override
    public String toString() {
        return name;
    }
}

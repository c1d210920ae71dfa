package com.soltevo.common.platform.windows;

import com.soltevo.common.platform.Group;

/**
 * A Windows group, made by the "filesystem" native library ({@link FileSystemNative}).
 */
public class GroupImpl implements Group {

    private final String name;

    /**
     * @param name the group name, such as "BUILTIN\\Administrators"
     */
    public GroupImpl(String name) {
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
        return obj instanceof GroupImpl && name.equals(((GroupImpl) obj).name);
    }

    @Override
    public String toString() {
        return name;
    }
}

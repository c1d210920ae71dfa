package com.soltevo.common.platform.windows;

import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.Group;
import com.soltevo.common.platform.JNIException;
import com.soltevo.common.platform.User;

/**
 * The Windows accounts and file security calls of the "filesystem" native library. Implemented by
 * {@link FileSystemNativeImpl}, which {@link OperatingSystemImpl} loads by name.
 */
public interface FileSystemNative {

    /**
     * @throws JNIException when there is no such group
     */
    Group getGroupFromGroupname(String group) throws JNIException;

    /**
     * @throws JNIException when there is no such user
     */
    User getUserFromUsername(String user) throws JNIException;

    /**
     * Gives the file at the path the owner's user and group.
     */
    void changeOwner(String path, FileOwner fileOwner) throws JNIException;

    /**
     * @return the owner and permission bits of the file at the path
     */
    FileSecurityDescriptor getFileSecurityDescriptor(String path) throws JNIException;

    /**
     * Gives the file at the path the descriptor's owner and permission bits.
     */
    void setFileSecurityDescriptor(String path, FileSecurityDescriptorImpl fileSecurityDescriptor)
            throws JNIException;

    /**
     * @return true if the user may execute the file at the path
     */
    boolean canExecute(String path, UserImpl user);
}

/*
 * Binds FileSystemNative to the "filesystem" native library, which is loaded once when the class
 * initialises; every method is native, covering user and group lookup, ownership change, reading
 * and writing security descriptors, and an execute check. A missing library fails at class load
 * with UnsatisfiedLinkError.
 */
package com.soltevo.common.platform.windows;

import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.JNIException;

public class FileSystemNativeImpl implements FileSystemNative {
    static {
        System.loadLibrary("filesystem");
    }

    public native GroupImpl getGroupFromGroupname(String group) throws JNIException;

    public native UserImpl getUserFromUsername(String user) throws JNIException;

    public native void changeOwner(String path, FileOwner fileOwner) throws JNIException;

    public native FileSecurityDescriptor getFileSecurityDescriptor(String path) throws JNIException;

    public native void setFileSecurityDescriptor(String path, FileSecurityDescriptorImpl fileSecurityDescriptor) throws JNIException;

    public native boolean canExecute(String path, UserImpl user);
}

package com.soltevo.common.platform;

/**
 * Thrown by native platform methods. It carries the operating system's error number along with
 * its text.
 */
public class JNIException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errno;

    /**
     * Called from native code.
     * 
     * @param message the operating system's text for the error
     * @param errno the operating system's error number
     */
    public JNIException(String message, int errno) {
        super(message);
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }
}

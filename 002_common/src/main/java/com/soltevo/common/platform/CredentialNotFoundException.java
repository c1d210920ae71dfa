package com.soltevo.common.platform;

/**
 * A user or group that the operating system does not know.
 */
public class CredentialNotFoundException extends PlatformException {

    private static final long serialVersionUID = 1L;

    public CredentialNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}

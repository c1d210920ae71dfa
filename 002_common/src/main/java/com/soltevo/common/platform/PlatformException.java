package com.soltevo.common.platform;

/**
 * Unchecked failure of a platform operation. The message is usually the localized text that the
 * thrower has just logged.
 */
public class PlatformException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PlatformException(String message) {
        super(message);
    }

    public PlatformException(String message, Throwable cause) {
        super(message, cause);
    }

    public PlatformException(Throwable cause) {
        super(cause);
    }
}

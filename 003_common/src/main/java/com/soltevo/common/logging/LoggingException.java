package com.soltevo.common.logging;

/**
 * Thrown when a message bundle can't be loaded or a message key can't be generated.
 */
public class LoggingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LoggingException(String message) {
        super(message);
    }

    public LoggingException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.soltevo.common.cli;

/**
 * Thrown when the parsed command line matches no command binding. The message is already
 * localized.
 */
public class BindingException extends Exception {

    private static final long serialVersionUID = 1L;

    public BindingException(String message) {
        super(message);
    }
}

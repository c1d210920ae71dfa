package com.soltevo.common.flow;

/**
 * Unchecked exception of the workflow engine: a configuration, persistence or execution error.
 * The message is the localized text that the engine logged for it.
 */
public class FlowException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the logged message
     */
    public FlowException(String message) {
        super(message);
    }

    /**
     * @param message the logged message
     * @param cause the cause
     */
    public FlowException(String message, Throwable cause) {
        super(message, cause);
    }
}

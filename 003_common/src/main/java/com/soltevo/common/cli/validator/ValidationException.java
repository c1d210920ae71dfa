package com.soltevo.common.cli.validator;

/**
 * Thrown when a command-line value fails validation. The message is already localized.
 */
public class ValidationException extends Exception
{

    private static final long serialVersionUID = 1L;

    public ValidationException(String message)
    {
        super(message);
    }
}

/*
 * Maps each validation kind to a new validator instance on every call: NOT_NULL gives a
 * NotNullValidator, and each other kind gives a RegexValidator with its own pattern and message
 * key.
 */
package com.soltevo.common.cli.validator;

import com.soltevo.common.MsgKey;

import java.util.regex.Pattern;

public enum ValidatorType
{
    NOT_NULL,
    NUMERIC,
    GUID,
    FRACTIONAL,
    SHORT;
    
    public Validator getValidator()
    {
        switch (this)
        {
            case NOT_NULL :
                return new NotNullValidator();
                
            case NUMERIC :
                // The whole value must match, so "123456789" passes while "1234567890" and "12a"
                // fail.
                return new RegexValidator(Pattern.compile("[0-9]{1,9}"), MsgKey.CLI_BASE_NUMERIC_PARAMETER_REQUIRED);
                
            case GUID :
                return new RegexValidator(Pattern.compile("[0-9a-f]{32}"), MsgKey.CLI_BASE_INVALID_GUID);
                
            case FRACTIONAL :
                // Needs one to nine digits before an optional dot, then up to nine more: "12.5"
                // and "12." pass, while ".5" fails.
                return new RegexValidator(Pattern.compile("[0-9]{1,9}[\\.]?[0-9]{0,9}"), 
                    MsgKey.CLI_BASE_FRACTIONAL_PARAMETER_REQUIRED);
                
            case SHORT :
                return new RegexValidator(Pattern.compile("[0-9]{1,5}"), MsgKey.CLI_BASE_SHORT_PARAMATER_REQUIRED);

            default :
                return null;
        }
    }
}

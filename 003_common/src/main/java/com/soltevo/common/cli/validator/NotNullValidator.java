/*
 * Rejects a command-line option binding whose value is null. Each of the three public overloads
 * casts its binding to ObjectBinding and hands it to one protected check, so primitive, bean and
 * array bindings all share the same rule and the same localized required-parameter message.
 */
package com.soltevo.common.cli.validator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.binding.ArrayObjectBinding;
import com.soltevo.common.cli.binding.BeanObjectBinding;
import com.soltevo.common.cli.binding.ObjectBinding;
import com.soltevo.common.cli.binding.PrimitiveObjectBinding;
import com.soltevo.common.logging.MessageBundle;

import org.apache.commons.cli2.CommandLine;

/**
 * NotNullValidator validates that an {@link ObjectBinding} contains a non-null
 * value.  
 */
public class NotNullValidator implements Validator 
{  
    public void validate(PrimitiveObjectBinding primitiveObjectBinding, CommandLine commandLine) 
        throws ValidationException 
    {
        validate((ObjectBinding)primitiveObjectBinding, commandLine);
    }

    public void validate(BeanObjectBinding beanObjectBinding, CommandLine commandLine) 
        throws ValidationException 
    {
        validate((ObjectBinding)beanObjectBinding, commandLine);
    }

    public void validate(ArrayObjectBinding arrayObjectBinding, CommandLine commandLine) 
        throws ValidationException 
    {
        validate((ObjectBinding)arrayObjectBinding, commandLine);
    }

    /**
     * Asks the binding itself whether it has no value in the parsed command line. On null it
     * throws ValidationException whose message names the option by its display form; otherwise it
     * returns quietly.
     */
    protected void validate(ObjectBinding objectBinding, CommandLine commandLine) 
        throws ValidationException 
    {
        if (objectBinding.isNull(commandLine)){
            throw new ValidationException(MessageBundle.localizeMessage(MsgKey.CLI_BASE_REQUIRED_PARAMETER,
                objectBinding.getOptionDisplay()));
        }
    }

}

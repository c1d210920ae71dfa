package com.soltevo.common.cli.validator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.binding.ArrayObjectBinding;
import com.soltevo.common.cli.binding.BeanObjectBinding;
import com.soltevo.common.cli.binding.PrimitiveObjectBinding;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.cli2.CommandLine;

/**
 * RegexValidator validates that all non-null String values obtained 
 * from the {@link PrimitiveObjectBinding} option, match the Regex pattern 
 * specified in the {@link RegexValidator} constructor.
 */
public class RegexValidator implements Validator
{
    /**
     * Checked with matches(), so the pattern must cover the whole value, not just part of it.
     */
    private Pattern pattern;
    private MessageKey msgKey;

    public RegexValidator(Pattern pattern)
    {
        this(pattern, MsgKey.CLI_BASE_PARAMETER_INVALID);
    }  
    
    public RegexValidator(Pattern pattern, MessageKey msgKey)
    {
        this.pattern = pattern;
        this.msgKey = msgKey;
    }
        
    public void validate(PrimitiveObjectBinding primitiveObjectBinding, final CommandLine commandLine)
        throws ValidationException
    {
        // special handling for PrimitiveObjectBindings that are part of array parents
        if (primitiveObjectBinding.isParentIsArray())
        {
            // get all the values for this particular option (not the current value) since this option is part 
            // of an ArrayObjectBinding (or ArrayBinding)
            List<String> values = commandLine.getValues(primitiveObjectBinding.getOption());
            // Every occurrence of the option is checked, and the first value that fails stops
            // validation and is named in the message. Null entries are skipped.
            for (String value : values)
            {
                if (value != null)
                {
                    if (!pattern.matcher(value).matches())
                    {
                        throw new ValidationException(
                            MessageBundle.localizeMessage(msgKey,
                            value,primitiveObjectBinding.getOptionDisplay()));
                    }
                }                        
            }
        }
        else // default handling
        {
            // A null raw value passes. An option that must be present also needs NotNullValidator.
            String value = primitiveObjectBinding.getRawValue(commandLine);
            if (value != null)
            {
                if (!pattern.matcher(value).matches())
                {
                    throw new ValidationException(
                        MessageBundle.localizeMessage(msgKey,value,primitiveObjectBinding.getOptionDisplay()));
                }                
            }            
        }
    }   
    
    public void validate(BeanObjectBinding beanObjectBinding, CommandLine commandLine) 
        throws ValidationException 
    {
        // Beans and arrays are never regex-checked. With assertions disabled, these overloads
        // accept anything.
        assert false : "Shouldn't be validating a regex against a bean";
    }

    public void validate(ArrayObjectBinding collectionObjectBinding, CommandLine commandLine) 
        throws ValidationException 
    {
        assert false : "Shouldn't be validating a regex against a collection";
    }

}

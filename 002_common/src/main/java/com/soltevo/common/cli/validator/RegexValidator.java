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
 * Checks the raw string values of a primitive binding against a pattern that must match each whole
 * value.
 */
public class RegexValidator implements Validator
{
  private Pattern pattern;
  private MessageKey msgKey;
  
  /**
   * Generic validation,  uses default parameter invalid message.
   * @param pattern See java.util.regex.Pattern for details
   */
  public RegexValidator(Pattern pattern)
  {
    this(pattern, MsgKey.CLI_BASE_PARAMETER_INVALID);
  }
  
  /**
   * 
   * @param pattern See java.util.regex.Pattern for details
   * @param msgKey the message key to use when there is an error validating the input
   */
  public RegexValidator(final Pattern pattern, final MessageKey msgKey)
  {
    this.pattern = pattern;
    this.msgKey = msgKey;
  }
  
  public void validate(final PrimitiveObjectBinding primitiveObjectBinding,
                       final CommandLine commandLine) 
              throws ValidationException
  {
    
    // For array bindings every value is checked, and the error names the first one that fails.
    if(primitiveObjectBinding.isParentIsArray())
    {
      List<String> values = commandLine.getValues(primitiveObjectBinding.getOption());
      for (String value : values)
      {
        // A missing value passes; absence must be caught by another validator such as NOT_NULL.
        if(value != null)
        {
          // matches() requires the entire value to match, not just a substring.
          if (!pattern.matcher(value).matches())
          {
            throw new ValidationException(MessageBundle.localizeMessage(msgKey, value, primitiveObjectBinding.getOptionDisplay()));
          }
        }
      }
      
    }
    else
    {
      String value = primitiveObjectBinding.getRawValue(commandLine);
      if(value != null)
      {
        if (!pattern.matcher(value).matches())
        {
          throw new ValidationException(MessageBundle.localizeMessage(msgKey, value, primitiveObjectBinding.getOptionDisplay()));
        }
      }
    }
  }
  
  public void validate(final BeanObjectBinding beanObjectBinding,
                       final CommandLine commandLine) throws ValidationException
  {
    //nothing to do right now, should never have a Regex vaidation against a bean
    assert false : "Shouldn't be validating a regex against a bean";
  }
  
  public void validate(final ArrayObjectBinding collectionObjectBinding,
                       final CommandLine commandLine) throws ValidationException
  {
    //nothing to do right now, should never have a Regex vaidation against a collection
    assert false : "Shouldn't be validating a regex against a collection";
  }

  /**
   * @return the pattern
   */
  public Pattern getPattern()
  {
    return pattern;
  }

  /**
   * @return the msgKey
   */
  public MessageKey getMsgKey()
  {
    return msgKey;
  }

}

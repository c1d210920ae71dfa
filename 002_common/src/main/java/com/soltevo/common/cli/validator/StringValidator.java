/*
 * Checks command-line option values against a regular expression piece by piece: each value is
 * split on commas, and every piece must fully match the inherited pattern. The primitive-binding
 * overload takes either the single raw value or, for array members, the list of values. It hands
 * each one to validateCommaSeparatedString, which throws ValidationException on the first failure.
 */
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

public class StringValidator extends RegexValidator
{

  public StringValidator(Pattern pattern)
  {
    this(pattern, MsgKey.CLI_BASE_PARAMETER_INVALID);
  }
  
  public StringValidator(final Pattern pattern, final MessageKey msgKey)
  {
    super(pattern, msgKey);
  }

  @Override
  public void validate(final PrimitiveObjectBinding primitiveObjectBinding,
                       final CommandLine commandLine) 
              throws ValidationException
  {
    // When the binding reports no value on this command line, nothing is checked, so an absent
    // optional parameter passes.
    if(!primitiveObjectBinding.isNull(commandLine))
    {
      if(primitiveObjectBinding.isParentIsArray())
      {
        List<String> values = commandLine.getValues(primitiveObjectBinding.getOption());
        // An array member with a null or empty value list is reported as needing a value rather
        // than passing silently.
        if(null!=values && !values.isEmpty())
        {
          for (String value : values)
          {
            validateCommaSeparatedString(primitiveObjectBinding, value);
          }
        }
        else
        {
          throw new ValidationException(MessageBundle.localizeMessage(
              MsgKey.CLI_INVOCATION_REQUIRES_VALUE,  primitiveObjectBinding.getOptionDisplay()));
        }
        
      }
      else
      {
        String value = primitiveObjectBinding.getRawValue(commandLine);
        validateCommaSeparatedString(primitiveObjectBinding, value);
      }
    }
  }

  /**
   * Validates the String to the rules specified in the pattern
   * @param primitiveObjectBinding
   * @param value
   * @throws ValidationException
   */
  private void validateCommaSeparatedString(
      final PrimitiveObjectBinding primitiveObjectBinding, final String value)
      throws ValidationException
  {
    if(value != null)
    {
      // String.split drops trailing empty pieces. For example, "a,,b" gives ["a","","b"], so the
      // empty middle piece must match the pattern too, while "," gives an empty array and falls to
      // the invalid-value branch below.
      String[] splitValues = value.split(",");
      if(null != splitValues && splitValues.length>0)
      {
        for (String splitValue : splitValues)
        {
          if(splitValue!=null)
          {
            if(!this.getPattern().matcher(splitValue).matches())
            {
              // The message cites the whole original value, not the failing piece, so "x,1!" is
              // reported as "x,1!".
              throw new ValidationException(MessageBundle.localizeMessage(getMsgKey(), value, primitiveObjectBinding.getOptionDisplay()));
            }
          }
        }
      }
      else
      {
        throw new ValidationException(MessageBundle.localizeMessage(getMsgKey(), value, primitiveObjectBinding.getOptionDisplay()));
      }
    }
    else
    {
      // A null value is reported as a missing value, not as an invalid one.
      throw new ValidationException(MessageBundle.localizeMessage(
          MsgKey.CLI_INVOCATION_REQUIRES_VALUE,  primitiveObjectBinding.getOptionDisplay()));
    }
  }
  
  /**
   * With assertions disabled, this overload and the one below do nothing, so bean and collection
   * bindings pass.
   */
  @Override
  public void validate(final BeanObjectBinding beanObjectBinding,
                       final CommandLine commandLine) throws ValidationException
  {
    //nothing to do right now, should never have a String validation against a bean
    assert false : "Shouldn't be validating a string against a bean";
  }
  
  @Override
  public void validate(final ArrayObjectBinding collectionObjectBinding,
                       final CommandLine commandLine) throws ValidationException
  {
    //nothing to do right now, should never have a String validation against a collection
    assert false : "Shouldn't be validating a string against a collection";
  }
}

package com.soltevo.common.cli.binding;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.CliParameter;
import com.soltevo.common.cli.enumeration.CliEnumTranformerFactory;
import com.soltevo.common.cli.enumeration.CliEnumTransformer;
import com.soltevo.common.cli.validator.ValidationException;
import com.soltevo.common.cli.validator.ValidatorType;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;

import java.lang.reflect.Array;
import java.util.List;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Option;

/**
 * Objects which have no siblings are bound to PrimitiveObjectBindings
 * 
 */
public class PrimitiveObjectBinding extends ObjectBinding
{
  /**
   * The static logger instance for this class
   */
  private static final NALogger logger = NALogger.getLogger(PrimitiveObjectBinding.class);

  /**
   * Pass through constructor, this constructor makes the assumption that the object in
   * question is NOT an array member. The assumption is used to determine the arity of the
   * option which flows down to the description of that option when printing help/usage.
   * 
   */
  public PrimitiveObjectBinding(Class<?> type,
                                CliParameter cliParameter,
                                Option option)
  {
    // Defaults to a non-array binding, so the option is treated as single-valued.
    this(type, cliParameter, option, false);
  }

  /**
   * Create a primitive binding for the specified type. {@link #hydrate(CommandLine)} will attempt to
   * inflate a class to the appropriate type.
   * 
   */
  public PrimitiveObjectBinding(Class<?> type,
                                CliParameter cliParameter,
                                Option option,
                                boolean parentIsArray)
  {
    super(type, cliParameter, option);
    setParentIsArray(parentIsArray);
  }
  
  /**
   * Returns the single value bound to this option.
   */
  public String getRawValue(final CommandLine commandLine) {
    return (String)commandLine.getValue(getOption());
  }
  

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.soltevo.common.cli.binding.ObjectBinding#doHydrate(org.apache.commons.cli2.CommandLine
   * )
   */
  @Override
  public Object doHydrate(final CommandLine commandLine) throws ValidationException
  {
    Class classType = getObjectClass();
    // For an array type, each element is converted to the component type, for example int for
    // int[].
    if (null != classType.getComponentType())
    {
      classType = classType.getComponentType();
    }
 
    // A boolean is true when the option is present and false otherwise; no value is read. This
    // tests the declared class, so boolean[] does not take this path.
    if (getObjectClass().equals(Boolean.class)
        || getObjectClass().equals(boolean.class))
      return commandLine.hasOption(getOption());

    //for array we need to create an array and append to it:
    if (isParentIsArray())
    {
      // Each value of the option fills one slot; with no values the result is a zero-length array.
      List<String> values = commandLine.getValues(getOption());
      Object arrayInstance = Array.newInstance(classType, values.size());      
      for (int i = 0; i < values.size(); i++)
      {
        String value = values.get(i);
        Object convertedValue;
        if (classType.isEnum())
        { 
          convertedValue = hydrateEnum(value, classType);
        }
        else
        {
          try
          {
            convertedValue = ClassUtils.createObject(classType, value);
          }
          catch (IllegalArgumentException iae)
          {
            logger.error(MsgKey.CLI_BASE_NUMERIC_PARAMETER_REQUIRED, value, getOptionDisplay());
            logger.internal(iae.getLocalizedMessage());
            throw new ValidationException(getOptionDisplay());
          }
        }
        
        // Array.set unwraps the converted value when the component type is primitive.
        Array.set(arrayInstance, i, convertedValue);
      }
      return arrayInstance;
    }
    
    if (classType.isEnum())
    {
      // Enum conversion goes through the transformer named in the parameter annotation; its
      // failures are not turned into ValidationException here.
      return hydrateEnum(getRawValue(commandLine), classType);
    }
    else{
    String s = getRawValue(commandLine);
    try
    {
      // Every IllegalArgumentException, NumberFormatException included, is reported with the
      // numeric-parameter message.
      return ClassUtils.createObject(classType, s);
    }
    catch (IllegalArgumentException iae)
    {
      logger.error(MsgKey.CLI_BASE_NUMERIC_PARAMETER_REQUIRED, s, getOptionDisplay());
      logger.internal(iae.getLocalizedMessage());
      throw new ValidationException(getOptionDisplay());
    }
    }
  }
  
  /**
   * Hydrate the Enum type based on the Transformer class defined in CLIParameter annotation
   * @param <E>
   * @param value
   * @param classType
   * @return
   */
  @SuppressWarnings("unchecked")
  private <E extends Enum<E>> E hydrateEnum(final String value, Class<E> classType)
  {
    // A new transformer is created on every call.
    CliEnumTransformer cliEnumTransformer = CliEnumTranformerFactory.createCliEnumTransformer(getCliParameter().enumTransformer());
    return cliEnumTransformer.cliOptionToEnumValue(classType, value);
  }
  

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.soltevo.common.cli.binding.ObjectBinding#validate(org.apache.commons.cli2
   * .CommandLine)
   */
  @Override
  protected void validate(final CommandLine commandLine) throws ValidationException
  {
    // Validators run in annotation order, and the first failure stops the rest.
    for (ValidatorType validatorType : getCliParameter().validators())
    {
      validatorType.getValidator().validate(this, commandLine);
    }
  }
  

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return getOption().toString();
  }
}

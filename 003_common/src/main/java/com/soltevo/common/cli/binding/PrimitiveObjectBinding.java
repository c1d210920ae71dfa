/*
 * Converts one option's string value or values into the target class through
 * ClassUtils.createObject. Boolean targets are flags whose presence is the value. When the binding
 * is marked as part of an array, every value given for the option is converted into a typed array
 * of the component class. Otherwise the single raw value is converted.
 */
package com.soltevo.common.cli.binding;

import com.soltevo.common.cli.CliParameter;
import com.soltevo.common.cli.validator.ValidationException;
import com.soltevo.common.cli.validator.ValidatorType;
import com.soltevo.common.util.ClassUtils;

import java.lang.reflect.Array;
import java.util.List;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Option;

public class PrimitiveObjectBinding extends ObjectBinding {

    /**
     * Defaults to a binding that is not part of an array.
     */
    public PrimitiveObjectBinding(Class type, CliParameter cliParameter, Option option) {
        this(type, cliParameter, option, false);
    }
    
    public PrimitiveObjectBinding(Class type, CliParameter cliParameter, Option option, boolean parentIsArray) {
        super(type, cliParameter, option);
        setParentIsArray(parentIsArray);
    }

    public String getRawValue(CommandLine commandLine) {
        return (String) commandLine.getValue(getOption());
    }
    
    @Override
    public Object doHydrate(CommandLine commandLine) {
        
        Class classType = getObjectClass();
        // For an array class such as int[], the component int is used both for converting each
        // value and for building the array.
        if (null != classType.getComponentType()) {
            // this is an array
            classType = classType.getComponentType();
        }

        // for boolean values, we just check whether they are present
        if (getObjectClass().equals(Boolean.class) || getObjectClass().equals(boolean.class)) {
            // Only presence is tested and the option's value is never read, so the result is true
            // or false and never null.
            return commandLine.hasOption(getOption());
        }
        
        // Example: two values "1" and "2" give an array of length two. Each slot holds what
        // createObject returns for that string, in command-line order.
        if (isParentIsArray()) {
            List<String> values = commandLine.getValues(getOption());

            Object arrayInstance = Array.newInstance(classType, values.size());

            for (int i = 0; i < values.size(); i++) {
                String value = values.get(i);
                Object convertedObject = ClassUtils.createObject(classType, value);
                Array.set(arrayInstance, i, convertedObject);
            }

            return arrayInstance;
        }
        // Single-value case: getRawValue casts the option's value to String before conversion.
        String s = getRawValue(commandLine);
        return ClassUtils.createObject(classType, s);
    }

    @Override
    protected void validate(CommandLine commandLine) throws ValidationException {
        // Validators run in the order the parameter declares them, and the first one that throws
        // stops hydration.
        for (ValidatorType validatorType : getCliParameter().validators()) {
            validatorType.getValidator().validate(this, commandLine);
        }
    }
    
    @Override
    public String toString() {
        // Delegates to the option, so the option must be set before this is called.
        return getOption().toString();
    }
}

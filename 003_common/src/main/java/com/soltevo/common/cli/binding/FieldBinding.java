package com.soltevo.common.cli.binding;

import com.soltevo.common.cli.validator.ValidationException;

import java.lang.reflect.Method;

import org.apache.commons.cli2.CommandLine;

/**
 * Binds an option to the setter that receives its value.
 */
public class FieldBinding {

    final Method fieldSetter;
    private final ObjectBinding objectBinding;

    public FieldBinding(Method fieldSetter, ObjectBinding objectBinding) {
        this.fieldSetter = fieldSetter;
        this.objectBinding = objectBinding;
    }

    public Method getFieldSetter() {
        return fieldSetter;
    }

    public ObjectBinding getObjectBinding() {
        return objectBinding;
    }

    /**
     * @return the option's value taken from the command line, null when the option is absent
     */
    public Object hydrate(CommandLine commandLine) throws ValidationException {
        return objectBinding.hydrate(commandLine);
    }

    @Override
    public String toString() {
        return fieldSetter.getName() + " <- " + objectBinding.getCliParameter().option();
    }
}

package com.soltevo.common.cli.binding;

import com.soltevo.common.cli.validator.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.option.Command;

/**
 * Binds a parsed command (and sub-command) to the method that handles it, with the bindings of its
 * parameters and of the global options.
 */
public class CommandBinding implements BindingContainer {

    private Method method;
    private Command baseCommand;
    private Command subCommand;
    private GlobalBindings globalBindings;
    private CommandLine commandLine;
    private final List<ParameterBinding> parameterBindings = new ArrayList<ParameterBinding>();

    /**
     * Binds one parameter of the method; it registers itself with the enclosing CommandBinding.
     */
    public class ParameterBinding {

        private final int parameterNumber;
        private final ObjectBinding binding;

        /**
         * @param parameterNumber the 1-based position of the parameter in the method
         * @param binding the binding that gives the parameter's value
         */
        public ParameterBinding(int parameterNumber, ObjectBinding binding) {
            this.parameterNumber = parameterNumber;
            this.binding = binding;
            parameterBindings.add(this);
        }
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public Command getBaseCommand() {
        return baseCommand;
    }

    public void setBaseCommand(Command baseCommand) {
        this.baseCommand = baseCommand;
    }

    public Command getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(Command subCommand) {
        this.subCommand = subCommand;
    }

    public void setGlobalBindings(GlobalBindings globalBindings) {
        this.globalBindings = globalBindings;
    }

    public void setCommandLine(CommandLine commandLine) {
        this.commandLine = commandLine;
    }

    /**
     * Sets every global option on the target, absent ones with null, then invokes the command's
     * method with the values of its parameters.
     *
     * @return what the method returns
     */
    public Object execute(Object target) throws ValidationException, IllegalAccessException,
            InvocationTargetException {
        if (globalBindings != null) {
            for (FieldBinding fieldBinding : globalBindings.getFieldBindings()) {
                fieldBinding.getFieldSetter().invoke(target, fieldBinding.hydrate(commandLine));
            }
        }
        Object[] args = new Object[method.getParameterTypes().length];
        for (ParameterBinding parameterBinding : parameterBindings) {
            args[parameterBinding.parameterNumber - 1] = parameterBinding.binding.hydrate(commandLine);
        }
        return method.invoke(target, args);
    }
}

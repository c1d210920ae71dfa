/*
 * Base for bindings that turn a command-line option into a value of a Java class. It holds the
 * parameter description, the cli2 option, the target class and a flag marking it as an element of
 * an array. The final hydrate fixes the order: validate first, then doHydrate.
 */
package com.soltevo.common.cli.binding;

import com.soltevo.common.cli.CliParameter;
import com.soltevo.common.cli.validator.ValidationException;

import org.apache.commons.cli2.Argument;
import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.option.DefaultOption;

public abstract class ObjectBinding {

    private CliParameter cliParameter;
    private Option option;
    private Class objectClass;
    private boolean parentIsArray;

    protected ObjectBinding(Class objectClass, CliParameter cliParameter) {
        this.objectClass = objectClass;
        this.cliParameter = cliParameter;
    }

    /**
     * The option can also be supplied later through setOption. isNull and getOptionDisplay both
     * need it to be set.
     */
    protected ObjectBinding(Class objectClass, CliParameter cliParameter, Option option) {
        this(objectClass, cliParameter);
        this.option = option;
    }

    protected Class getObjectClass() {
        return objectClass;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public Option getOption() {
        return option;
    }

    public CliParameter getCliParameter() {
        return cliParameter;
    }

    /**
     * Being final, it keeps subclasses from skipping validation before conversion.
     */
    public final Object hydrate(CommandLine commandLine) throws ValidationException {
        validate(commandLine);
        return doHydrate(commandLine);
    }

    /**
     * For option "size" whose argument has preferred name "n", this yields "-size <n>". The option
     * must be a DefaultOption, or the cast throws ClassCastException.
     */
    public String getOptionDisplay() {
        String optionName = "-" + cliParameter.option();
        Argument argument = ((DefaultOption) option).getArgument();
        if (argument != null) {
            optionName += " <" + argument.getPreferredName() + ">";
        }
        return optionName;
    }

    protected abstract void validate(CommandLine commandLine) throws ValidationException;

    public abstract Object doHydrate(CommandLine commandLine) throws ValidationException;

    /**
     * True when the option does not appear in the command line at all.
     */
    public boolean isNull(CommandLine commandLine) {
        return !commandLine.hasOption(option);
    }

    public boolean isObjectAnArray() {
        return getObjectClass().isArray();
    }

    public boolean isParentIsArray() {
        return parentIsArray;
    }

    public void setParentIsArray(boolean parentIsArray) {
        this.parentIsArray = parentIsArray;
    }

}

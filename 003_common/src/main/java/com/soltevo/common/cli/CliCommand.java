package com.soltevo.common.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a command container class as the handler of a CLI command. CliParser matches
 * command() against Command.getName(); a subCommand() of "none" means the method handles the
 * command itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CliCommand {

    /** The name of the command that this method handles. */
    String command();

    /** The name of the sub-command that this method handles, or "none". */
    String subCommand() default "none";
}

package com.soltevo.common.cli.binding;

/**
 * Marks what CliParser attaches option bindings to: a command, a bean parameter or the global
 * options.
 */
public interface BindingContainer {
}

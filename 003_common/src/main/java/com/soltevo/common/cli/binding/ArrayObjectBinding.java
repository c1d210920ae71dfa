/*
 * Abstract base for bindings whose value is an array; both constructors only pass their arguments
 * on to ObjectBinding.
 */
package com.soltevo.common.cli.binding;

import com.soltevo.common.cli.CliParameter;

import org.apache.commons.cli2.Option;

/**
 * Base of the bindings whose value is an array.
 */
public abstract class ArrayObjectBinding extends ObjectBinding {

    protected ArrayObjectBinding(Class objectClass, CliParameter cliParameter) {
        super(objectClass, cliParameter);
    }

    /**
     * This variant also hands ObjectBinding an already built Option.
     */
    protected ArrayObjectBinding(Class objectClass, CliParameter cliParameter, Option option) {
        super(objectClass, cliParameter, option);
    }
}

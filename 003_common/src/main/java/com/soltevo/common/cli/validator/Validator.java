package com.soltevo.common.cli.validator;

import com.soltevo.common.cli.binding.ArrayObjectBinding;
import com.soltevo.common.cli.binding.BeanObjectBinding;
import com.soltevo.common.cli.binding.PrimitiveObjectBinding;

import org.apache.commons.cli2.CommandLine;

/**
 * Checks the value that a binding takes from the command line, one method per kind of binding.
 */
public interface Validator
{

    void validate(PrimitiveObjectBinding primitiveObjectBinding, CommandLine commandLine)
            throws ValidationException;

    void validate(BeanObjectBinding beanObjectBinding, CommandLine commandLine)
            throws ValidationException;

    void validate(ArrayObjectBinding arrayObjectBinding, CommandLine commandLine)
            throws ValidationException;
}

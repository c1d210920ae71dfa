package com.soltevo.common.cli.binding;

import java.util.ArrayList;
import java.util.List;

/**
 * The options that apply to every command, each bound to a setter of the command container.
 */
public class GlobalBindings implements BindingContainer {

    private final List<FieldBinding> fieldBindings = new ArrayList<FieldBinding>();

    public List<FieldBinding> getFieldBindings() {
        return fieldBindings;
    }
}

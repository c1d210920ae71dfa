package com.soltevo.common.flow;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Display information for operations that are available for use.
 */
public class OperationInformation {

    /** The operation name. */
    private String name;

    /** The inputs - map of name to type for inputs. */
    private Map<String, Type> inputs;

    /** The outputs - map of name to type for outputs. */
    private Map<String, Type> outputs;

    /**
     * Instantiates a new operation information.
     */
    OperationInformation() {
        // Both maps start empty, and the getters return these live maps, so callers fill them in
        // place. Iteration order is not defined.
        inputs = new HashMap<String, Type>();
        outputs = new HashMap<String, Type>();
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets a map of all inputs and their associated types.
     * 
     * @return the inputs
     */
    public Map<String, Type> getInputs() {
        return inputs;
    }

    /**
     * Gets a map of all outputs and their associated types.
     * 
     * @return the outputs
     */
    public Map<String, Type> getOutputs() {
        return outputs;
    }
}

package com.soltevo.common.flow;

/**
 * The StackFrame represents the current state of an operation.
 * <p>
 * Tasks manipulate the state of the StackFrame, not the backend data structure
 * maintaining the state.
 */
public interface StackFrame {
    
    /**
     * Get the operation context that corresponds to this stack id.
     * 
     * @return The operation context that represents this stack id.
     */
    OperationContext getContext();
    
    /**
     * Return the runtime object which encapulates information about the parameter named name.
     * 
     * @param name the symbolic name of the parameter to fetch.
     * @return the parameter's value, or null if not loaded.
     */
    Object getRegisterValue(String name);
    
    /**
     * Set the value for a register
     * 
     * @param name The lookup register name
     * @param value The new value to write
     */
    void setRegisterValue(String name, Object value);

}

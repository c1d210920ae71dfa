package com.soltevo.common.flow.soap;

/**
 * Supplies request context values for WorkflowContextParam entries whose type it accepts.
 */
public interface WorkflowBindingHandler {
    /**
     * Returns true if the associated WorkflowContextParam could be handled.
     */
    public boolean canHandleType(String type);
    
    /**
     * Returns the requested value (ex: header)
     */
    public String getValue(String value);
}

package com.soltevo.common.flow;

/**
 * Declares the required resource dependencies of an operation.
 */
public class OperationResource {

    /** The operation template name. */
    private String operationName;

    /** The main workflow resource shared by any concurrent workflows. */
    private String workflowResource;

    /**
     * Instantiates a new operation resource.
     */
    public OperationResource() {
    }

    /**
     * Gets the operation template name.
     * 
     * @return operation template name
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * Sets the operation template name.
     * 
     * @param operationName
     *            the operation template name
     */
    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /**
     * Gets the main workflow resource shared by any concurrent workflows.
     * 
     * @return the main workflow resource
     */
    public String getWorkflowResource() {
        return workflowResource;
    }

    /**
     * Sets the main workflow resource shared by any concurrent workflows.
     * 
     * @param resource
     *            the main workflow resource lock shared by any concurrent executions of this operation.
     */
    public void setWorkflowResource(String resource) {
        this.workflowResource = resource;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        else if (o instanceof OperationResource) {
            OperationResource opResource = (OperationResource) o;
            // Only the operation name takes part in equality; two resources that differ only in
            // workflow resource are equal.
            return opResource.operationName.equals(this.operationName);
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        // This is kept consistent with equals: the hash uses the operation name only.
        return operationName.hashCode();
    }

}

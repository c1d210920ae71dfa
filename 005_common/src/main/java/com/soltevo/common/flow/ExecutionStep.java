package com.soltevo.common.flow;

/**
 * Implementations may throw any Throwable to signal that the step failed.
 */
interface ExecutionStep {
    /**
     * Runs an operation step in a flow.
     * @param currentFrame
     * @throws Throwable In the event of an error within the body of the step.
     */
    public void execute(StackFrame currentFrame) throws Throwable;
}

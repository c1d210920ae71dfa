package com.soltevo.common.flow;

/**
 * The Task interface that all concrete Task implementations must implement.
 */
public interface Task {

    /**
     * Executes this task.
     * 
     * @throws Exception of any type (including an unchecked runtime exception).
     */
    public void execute() throws Exception;

}

/*
 * One step of an operation, run against the given stack frame.
 */
package com.soltevo.common.flow;

interface ExecutionStep
{
    public void execute(final StackFrame stackFrame) throws Exception;
}

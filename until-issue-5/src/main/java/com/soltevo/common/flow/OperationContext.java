package com.soltevo.common.flow;

/**
 * BUILD STAND-IN, NOT THE PROJECT'S CLASS: until the flow engine (issue 5) is built, this holds the
 * one member that platform/linux/RawDevicesFile calls, so the platform layer compiles and runs on its
 * own. Outside the engine there is never an operation on the thread, as here. Delete the folder
 * until-issue-5/ when 005 flow/OperationContext.java is built.
 */
public class OperationContext {

    private OperationContext() {
    }

    /**
     * @return null: no operation runs on this thread
     */
    public static OperationContext getThreadContext() {
        return null;
    }
}

package com.soltevo.common.flow;

/**
 * BUILD STAND-IN, NOT THE PROJECT'S CLASS: until the flow engine (issue 5) is built, this holds the
 * one member that platform/linux/RawDevicesFile calls, so the platform layer compiles. It is only
 * called inside an operation, which never runs without the engine. Delete the folder until-issue-5/
 * when 005 flow/TaskUtils.java is built.
 */
public final class TaskUtils {

    private TaskUtils() {
    }

    /**
     * @throws IllegalStateException always: no operation runs without the engine
     */
    public static Object currentOperationId() {
        throw new IllegalStateException("No operation runs without the flow engine");
    }
}

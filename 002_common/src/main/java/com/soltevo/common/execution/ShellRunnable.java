package com.soltevo.common.execution;

import java.util.List;

/**
 * Something a {@link ShellExecutor} can run as an operating system process.
 */
public interface ShellRunnable {

    /**
     * @return the program to start and its arguments
     */
    List<String> getCommandLine();
}

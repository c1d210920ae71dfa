package com.soltevo.common.execution;

/**
 * Makes the {@link ShellExecutor} that runs commands on this host.
 */
public final class ShellExecutorFactory {

    private ShellExecutorFactory() {
    }

    public static ShellExecutor createShellExecutor() {
        return new ShellExecutor();
    }
}

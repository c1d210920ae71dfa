package com.soltevo.common.platform.linux;

import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellExecutor;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.execution.ShellRunnable;

import java.io.File;
import java.util.List;

/**
 * Runs the stand-ins of stubs/bin (raw, dmsetup) in place of the commands the code names, with
 * their state files given in the environment.
 */
class StandInShellExecutor extends ShellExecutor {

    private final String[] environment;

    /**
     * @param environment VARIABLE=value settings for the stand-ins
     */
    StandInShellExecutor(String... environment) {
        this.environment = environment;
    }

    @Override
    public ShellResult execute(ShellRunnable command, long timeoutMs) {
        List<String> line = command.getCommandLine();
        File standIn = new File("stubs/bin", new File(line.get(0)).getName());
        ShellCommand withStandIn = new ShellCommand("env").append(environment).append(standIn.getAbsolutePath());
        withStandIn.append(line.subList(1, line.size()).toArray(new String[0]));
        return super.execute(withStandIn, timeoutMs);
    }
}

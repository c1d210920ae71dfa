package com.soltevo.common.execution;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a process run by a {@link ShellExecutor} printed and how it ended. The output lists are never
 * null.
 */
public class ShellResult {

    private final String command;
    private final Integer exitValue;
    private final List<String> stdOut;
    private final List<String> stdErr;

    /**
     * @param command the command as the log shows it
     * @param exitValue the process's exit status
     * @param stdOut the lines of the standard output
     * @param stdErr the lines of the standard error
     */
    public ShellResult(String command, Integer exitValue, List<String> stdOut, List<String> stdErr) {
        this.command = command;
        this.exitValue = exitValue;
        this.stdOut = Collections.unmodifiableList(new ArrayList<String>(stdOut));
        this.stdErr = Collections.unmodifiableList(new ArrayList<String>(stdErr));
    }

    public List<String> getStdOut() {
        return stdOut;
    }

    public List<String> getStdErr() {
        return stdErr;
    }

    /**
     * @return the lines of the standard output followed by those of the standard error
     */
    public List<String> getAllOut() {
        List<String> allOut = new ArrayList<String>(stdOut);
        allOut.addAll(stdErr);
        return allOut;
    }

    public Integer getExitValue() {
        return exitValue;
    }

    @Override
    public String toString() {
        return MessageBundle.localizeMessage(MsgKey.EXECUTION_SHELL_RESULT, command, exitValue, stdOut, stdErr);
    }
}

package com.soltevo.common.execution;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ProcessOutputReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs commands as operating system processes and collects their output. Made by
 * {@link ShellExecutorFactory#createShellExecutor()}.
 */
public class ShellExecutor {

    private static final NALogger logger = NALogger.getLogger(ShellExecutor.class);

    /**
     * The exit status reported for a command whose program cannot be started, as a shell reports a
     * command it cannot find.
     */
    private static final int CANNOT_START_EXIT_VALUE = 127;

    /**
     * Runs a command and waits for it to end.
     */
    public ShellResult execute(ShellRunnable command) {
        return execute(command, 0);
    }

    /**
     * Runs a command and waits for it to end, at most timeoutMs milliseconds; then the process and
     * its children are killed and the output so far is returned. A program that cannot be started
     * gives exit status 127 with the reason on the standard error.
     * 
     * @param timeoutMs the longest wait; 0 or less waits without limit
     */
    public ShellResult execute(ShellRunnable command, long timeoutMs) {
        logger.debug(MsgKey.EXECUTION_EXECUTING_SHELL_COMMAND, command);
        List<String> stdOut = Collections.synchronizedList(new ArrayList<String>());
        List<String> stdErr = Collections.synchronizedList(new ArrayList<String>());
        Process process;
        try {
            process = new ProcessBuilder(command.getCommandLine()).start();
        } catch (IOException e) {
            stdErr.add(e.getLocalizedMessage());
            return logResult(new ShellResult(command.toString(), CANNOT_START_EXIT_VALUE, stdOut, stdErr));
        }
        try {
            // The command gets no input.
            process.getOutputStream().close();
        } catch (IOException e) {
            logger.internal("Cannot close the input of %s: %s", command, e);
        }
        ProcessOutputReader outReader = new ProcessOutputReader(process.getInputStream(), stdOut);
        ProcessOutputReader errReader = new ProcessOutputReader(process.getErrorStream(), stdErr);
        outReader.start();
        errReader.start();

        int exitValue;
        try {
            if (timeoutMs > 0 && !process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                logger.warn(MsgKey.EXECUTION_TIMEOUT_OCCURED, timeoutMs, command);
                kill(process, command);
            }
            exitValue = process.waitFor();
            outReader.join();
            errReader.join();
        } catch (InterruptedException e) {
            kill(process, command);
            exitValue = waitUninterruptibly(process);
            Thread.currentThread().interrupt();
        }
        return logResult(new ShellResult(command.toString(), exitValue, stdOut, stdErr));
    }

    private ShellResult logResult(ShellResult result) {
        logger.internal(result.toString());
        return result;
    }

    /**
     * Kills the process and every process it started, so that none keeps its output open.
     */
    private void kill(Process process, ShellRunnable command) {
        logger.warn(MsgKey.EXECUTION_KILLING_PROCESS, command);
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
    }

    private int waitUninterruptibly(Process process) {
        while (true) {
            try {
                return process.waitFor();
            } catch (InterruptedException e) {
                // the killed process ends soon; the caller's interrupt flag is set again after
            }
        }
    }
}

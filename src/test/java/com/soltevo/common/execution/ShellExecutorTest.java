/*
 * Runs real commands through the executor from ShellExecutorFactory and checks the ShellResult:
 * stdout and stderr lines apart and merged, the exit value, a program that cannot start, and a
 * timeout. A ShellCommand made from one string is a shell command line. One with several elements
 * runs the program directly.
 */
package com.soltevo.common.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Commands run through ShellExecutor: whole command lines through the shell, argument lists
 * directly, programs that cannot start, timeouts.
 */
public class ShellExecutorTest {

    private final ShellExecutor executor = ShellExecutorFactory.createShellExecutor();

    @Test
    public void outputAndExitValue() {
        // The shell runs the whole line: "out" on stdout, "err" on stderr, exit 3; in getAllOut
        // the stdout line comes first here.
        ShellResult result = executor.execute(new ShellCommand("echo out; echo err >&2; exit 3"));
        assertEquals(Arrays.asList("out"), result.getStdOut());
        assertEquals(Arrays.asList("err"), result.getStdErr());
        assertEquals(Arrays.asList("out", "err"), result.getAllOut());
        assertEquals(Integer.valueOf(3), result.getExitValue());

        // Several elements are the program and its arguments, with no shell between.
        result = executor.execute(new ShellCommand("echo").append("a;", "$HOME"));
        // Without a shell, ";" and "$HOME" reach echo literally, and echo joins its two arguments
        // with one space.
        assertEquals(Arrays.asList("a; $HOME"), result.getStdOut());
        assertEquals(Integer.valueOf(0), result.getExitValue());
    }

    @Test
    public void programThatCannotStart() {
        ShellResult result = executor.execute(new ShellCommand("/no/such/program", "x"));
        // A failed start comes back as exit value 127 with one stderr line and no stdout, not as
        // an exception.
        assertEquals(Integer.valueOf(127), result.getExitValue());
        assertEquals(Collections.emptyList(), result.getStdOut());
        assertEquals(1, result.getStdErr().size());
    }

    @Test
    public void timeoutKillsTheCommandAndItsChildren() {
        long start = System.currentTimeMillis();
        // A 500 ms limit: "started" is printed before the sleep and kept, "never" is not reached,
        // and an elapsed time under 10 s shows the 30 s sleep was killed.
        ShellResult result = executor.execute(new ShellCommand("echo started; sleep 30; echo never"), 500);
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals(Arrays.asList("started"), result.getStdOut());
        assertTrue(result.getExitValue().intValue() != 0);
    }
}

/*
 * Runs a shell command and checks that ProcessOutputReader, run as a thread, adds each output line
 * to the given list in order, including the blank line.
 */
package com.soltevo.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Draining a process's output.
 */
public class ProcessOutputReaderTest {

    @Test
    public void readerDrainsTheOutputLineByLine() throws Exception {
        Process process = new ProcessBuilder("sh", "-c", "echo one; echo; echo 'two three'").start();
        List<String> lines = new ArrayList<String>();
        ProcessOutputReader reader = new ProcessOutputReader(process.getInputStream(), lines);
        reader.start();
        // join waits up to ten seconds for the reader to finish before the list is checked.
        reader.join(10000);
        assertEquals(0, process.waitFor());
        assertEquals(Arrays.asList("one", "", "two three"), lines);
    }
}

/*
 * Starts the server in a child process through ServerMainTest.start and waits for its first output
 * line. It checks that one file has appeared under var/run, then runs the stop command. It then
 * checks that the server exits, that the file is gone, and that a second stop finds nothing and
 * exits with 1. The finally block kills the child, so a failed assertion does not leave it running
 * on the port.
 */
package com.soltevo.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * `server stop` ends the server that `server start` began, through OperatingSystem.kill.
 */
public class ServerStopTest {

    /**
     * The start run and both stop runs must name the same port.
     */
    private static final int PORT = 18310;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stopKillsTheServerAndRemovesItsPidFile() throws Exception {
        Process server = ServerMainTest.start(tmp.getRoot(), "start", "-port", String.valueOf(PORT));
        try {
            // The first line is printed once the server listens.
            new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
            File runDir = new File(tmp.getRoot(), "var/run");
            assertEquals(1, runDir.listFiles().length);

            String[] r = ServerMainTest.run(tmp.getRoot(), "stop", "-port", String.valueOf(PORT));
            // assertEquals takes the message first, so r[0] is the exit status compared with "0"
            // and r[1] is shown only when it fails.
            assertEquals(r[1], "0", r[0]);
            assertTrue(server.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, runDir.listFiles().length);

            // Nothing runs on the port any more.
            r = ServerMainTest.run(tmp.getRoot(), "stop", "-port", String.valueOf(PORT));
            assertEquals(r[1], "1", r[0]);
        } finally {
            // destroyForcibly on a process that has already exited does no harm, so this runs
            // whether or not stop worked.
            server.destroyForcibly().waitFor();
        }
    }
}

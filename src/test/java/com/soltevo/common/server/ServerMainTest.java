/*
 * Runs ServerMain in child JVMs, as a user would, and checks its commands. help lists them. An
 * unknown or missing command, and status or stop on a port with no server, fail with exit 1. start
 * serves HTTP, writes a pid file, and is found by status. ServerServicesTest also uses start and
 * run.
 */
package com.soltevo.common.server;

import com.soltevo.common.MsgKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the server program as a user does: ServerMain in a child JVM.
 */
public class ServerMainTest {

    private static final int PORT = 18091;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts ServerMain with the arguments; common.dir is the temporary folder, if given. */
    static Process start(File commonDir, String... args) throws Exception {
        // The child inherits this JVM's class path, and its standard error is discarded when it
        // starts.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"),
                ServerMain.class.getName()));
        if (commonDir != null) {
            // The option is inserted at index 1, right after the java executable, so common.dir is
            // a JVM option before -cp and the main class instead of a program argument.
            cmd.add(1, "-Dcommon.dir=" + commonDir.getAbsolutePath());
        }
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    /** Runs ServerMain to its end; returns its exit code and standard output. */
    static String[] run(File commonDir, String... args) throws Exception {
        Process p = start(commonDir, args);
        // Output is read to end of stream first, so the child cannot block on a full pipe; the
        // wait that follows has a 60 second limit.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return new String[] {String.valueOf(p.exitValue()), out};
    }

    @Test
    public void helpPrintsEveryCommand() throws Exception {
        String[] r = run(tmp.getRoot(), "help");
        assertEquals("0", r[0]);
        for (String command : new String[] {"start", "stop", "status", "help"}) {
            assertTrue(r[1], r[1].contains(command));
        }
    }

    @Test
    public void unknownCommandMissingCommandAndStatusOfAnIdlePortFail() throws Exception {
        String[] r = run(tmp.getRoot(), "bogus");
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].startsWith("Failed: "));
        r = run(tmp.getRoot());
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].startsWith("Failed: "));
        // The expected text comes from the "common" resource bundle, so the test follows any
        // change to the message.
        String invalidPid = ResourceBundle.getBundle("common").getString(MsgKey.SERVER_JETTY_INVALID_PID.getPropertyName());
        // PORT + 20 is 18111, a port on which no test starts a server, so status finds no valid
        // pid for it.
        r = run(tmp.getRoot(), "status", "-port", String.valueOf(PORT + 20));
        assertEquals("1", r[0]);
        assertEquals("Failed: " + invalidPid, r[1].trim());
        // Without common.dir, status and stop look in the default pid directory.
        r = run(null, "status", "-port", String.valueOf(PORT + 20));
        assertEquals("Failed: " + invalidPid, r[1].trim());
        // Only the end of stop's output is compared with the message.
        r = run(null, "stop", "-port", String.valueOf(PORT + 20));
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].trim().endsWith(invalidPid));
    }

    @Test
    public void startServesHttpAndStatusGivesItsPid() throws Exception {
        Process server = start(tmp.getRoot(), "start", "-port", String.valueOf(PORT));
        try {
            // Reading the first line waits until the server prints its started message, so the pid
            // file and the port are ready before they are checked.
            String firstLine = new BufferedReader(new InputStreamReader(server.getInputStream(),
                    StandardCharsets.UTF_8)).readLine();
            // ServerFacade.start prints the started text formatted with the port it was given.
            assertEquals(String.format(ResourceBundle.getBundle("common").getString(
                    MsgKey.SERVER_JETTY_SERVER_STARTED.getPropertyName()), PORT), firstLine);
            // start writes exactly one pid file, named jetty<pid>.pid, under var/run in
            // common.dir.
            File runDir = new File(tmp.getRoot(), "var/run");
            File[] pidFiles = runDir.listFiles();
            assertEquals(1, pidFiles.length);
            long pid = server.pid();
            assertEquals("jetty" + pid + ".pid", pidFiles[0].getName());

            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/").openConnection();
            // The root path answers 404, which still shows that the server listens on the given
            // port.
            assertEquals(404, c.getResponseCode());

            String[] r = run(tmp.getRoot(), "status", "-port", String.valueOf(PORT));
            assertEquals("0", r[0]);
            assertTrue(r[1], r[1].contains(String.valueOf(pid)));
        } finally {
            // destroyForcibly is followed by waitFor so the child is gone before the test ends.
            server.destroyForcibly().waitFor();
        }
    }
}

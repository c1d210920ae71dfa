/*
 * Runs UnixAuthenticatorNativeImpl's main in a child JVM under pam_wrapper, which loads PAM
 * services from a temporary pam.d. The "snapmanager" service there uses pam_matrix with its own
 * passdb file. The test checks success, a wrong password, an unknown user and the usage error
 * without any system account.
 */
package com.soltevo.common.platform.unix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * `UnixAuthenticatorNativeImpl <user> <password>` against PAM, with the native library the build
 * makes. pam_wrapper and pam_matrix (Debian package libpam-wrapper) give the PAM service a
 * password file of its own, so no system user is needed.
 */
public class UnixAuthenticatorNativeImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Looks in each entry under /usr/lib for pam_wrapper/pam_matrix.so, which also covers
     * per-architecture library directories. It returns null when none has the module, and the test
     * then fails with an install hint.
     */
    private static File pamMatrix() {
        for (File lib : new File("/usr/lib").listFiles()) {
            File module = new File(lib, "pam_wrapper/pam_matrix.so");
            if (module.isFile()) {
                return module;
            }
        }
        return null;
    }

    private String[] run(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"),
                UnixAuthenticatorNativeImpl.class.getName()));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD);
        Map<String, String> env = builder.environment();
        // LD_PRELOAD and PAM_WRAPPER=1 make pam_wrapper take over the child's PAM calls.
        // PAM_WRAPPER_SERVICE_DIR must name the pam.d folder that the test writes the service file
        // into.
        env.put("LD_PRELOAD", "libpam_wrapper.so");
        env.put("PAM_WRAPPER", "1");
        env.put("PAM_WRAPPER_SERVICE_DIR", new File(tmp.getRoot(), "pam.d").getAbsolutePath());
        Process p = builder.start();
        // Standard output is read to its end before waiting, so a child that writes a lot cannot
        // block on a full pipe; standard error is discarded. The method returns the exit code and
        // the trimmed output.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return new String[] {String.valueOf(p.exitValue()), out.trim()};
    }

    @Test
    public void mainAuthenticatesThroughPam() throws Exception {
        File module = pamMatrix();
        assertNotNull("pam_matrix.so missing: install libpam-wrapper", module);
        File passdb = tmp.newFile("passdb");
        // pam_matrix passdb lines are user:password:service, so alice may log in with "secret"
        // only to the snapmanager service.
        Files.write(passdb.toPath(), Arrays.asList("alice:secret:snapmanager"));
        File service = new File(tmp.newFolder("pam.d"), "snapmanager");
        String line = module + " passdb=" + passdb;
        Files.write(service.toPath(), Arrays.asList("auth required " + line, "account required " + line));

        assertEquals("Authenticated ['true']\terrorString['null']", run("alice", "secret")[1]);
        // A wrong password and an unknown user both still exit 0; the output says false and
        // carries an error string other than null.
        for (String[] wrong : new String[][] {{"alice", "wrong"}, {"bob", "secret"}}) {
            String[] r = run(wrong);
            assertEquals("0", r[0]);
            assertTrue(r[1], r[1].startsWith("Authenticated ['false']\terrorString['"));
            assertTrue(r[1], !r[1].endsWith("['null']"));
        }
        // With only one argument the program prints its usage and exits 1.
        String[] r = run("alice");
        assertEquals("1", r[0]);
        assertEquals("UnixAuthenticatorNativeImpl syntax:\n\n\t<username> <password>", r[1]);
    }
}

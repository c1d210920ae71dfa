/*
 * Runs Version.main with "-v" while standard output goes into a buffer, and expects version, build
 * date and change id, one per line.
 */
package com.soltevo.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

    @Test
    public void mainPrintsTheVersionAndWithVTheBuild() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so each printed line is in the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            Version.main(new String[] {"-v"});
        } finally {
            System.setOut(old);
        }
        String nl = System.lineSeparator();
        assertEquals("Version: " + Version.VERSION + nl + "Build Date: " + Version.BUILD_DATE + nl
                + "Change id: " + Version.CHANGEID + nl, out.toString());
    }
}

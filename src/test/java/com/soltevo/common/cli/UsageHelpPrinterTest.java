/*
 * Checks usage text that UsageHelpPrinter builds from properties/help.properties found through the
 * context class loader. Lines of a command come in index order, the lookup ignores case, an
 * unknown command gives an empty string, and one key without an index empties the usage of every
 * command.
 */
package com.soltevo.common.cli;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help text from properties/help.properties.
 */
public class UsageHelpPrinterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void usageOfACommandInIndexOrder() {
        UsageHelpPrinter printer = new UsageHelpPrinter("proofs");
        String n = System.lineSeparator();
        assertEquals("server start [-port <port>]" + n + "server stop [-port <port>]" + n
            + "server status [-port <port>]" + n + "server help [<command>]" + n, printer.getUsage("Server"));
        // The name given to the constructor heads the version usage.
        assertEquals("proofs [-v]" + n, printer.getUsage("version"));
        assertEquals("", printer.getUsage("nothing"));
    }

    @Test
    public void aMalformedKeyEmptiesEveryUsage() throws Exception {
        new File(folder.getRoot(), "properties").mkdir();
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "properties/help.properties"));
        // server.stop lacks the numeric index that server.start.1 has.
        out.write("server.start.1=[-port <port>]\nserver.stop=x\n".getBytes("ISO-8859-1"));
        out.close();
        Thread thread = Thread.currentThread();
        ClassLoader saved = thread.getContextClassLoader();
        // With a null parent, only the temporary folder is searched, hiding the class path's own
        // help file.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()}, null));
        try {
            assertEquals("", new UsageHelpPrinter("proofs").getUsage("server"));
        } finally {
            // Restored in finally so later tests read the real help file.
            thread.setContextClassLoader(saved);
        }
    }
}

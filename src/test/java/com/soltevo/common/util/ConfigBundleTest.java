/*
 * Loads a ConfigBundle from several resources through a class loader rooted at a temporary folder.
 * It checks that a key in a later file overrides the same key in an earlier one and that a missing
 * resource is skipped. It also checks that a bundle built from other bundles keeps the same
 * layering, with later bundles winning.
 */
package com.soltevo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configuration bundles layered from several files.
 */
public class ConfigBundleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void write(String name, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
        // Written as ISO-8859-1, the encoding java.util.Properties uses when it reads a byte
        // stream.
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    @Test
    public void laterFilesOverrideEarlierOnes() throws Exception {
        write("app.properties", "a=base\nb=base\ninstall.dir=/opt/app\n");
        write("app.override", "b=override\nc=override\n");
        write("other.properties", "c=other\nd=other\n");
        // The null parent keeps the loader from finding files of the same name elsewhere on the
        // test class path.
        ClassLoader loader = new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()}, null);

        // missing.properties does not exist and is passed over without error.
        ConfigBundle bundle = new ConfigBundle(loader, "app.properties", "missing.properties", "app.override");
        assertEquals("base", bundle.getProperty("a"));
        assertEquals("override", bundle.getProperty("b"));
        assertEquals("override", bundle.getProperty("c"));
        // d is only in other.properties, which this bundle does not load.
        assertNull(bundle.getProperty("d"));
        // The install directory comes from the install.dir key in app.properties.
        assertEquals(new File("/opt/app"), bundle.getInstallDir());

        // Merged bundles: every layer of each bundle is kept, and later bundles win.
        ConfigBundle merged = new ConfigBundle(bundle, null, new ConfigBundle(loader, "other.properties"));
        assertEquals("base", merged.getProperty("a"));
        assertEquals("override", merged.getProperty("b"));
        assertEquals("other", merged.getProperty("c"));
        assertEquals("other", merged.getProperty("d"));
    }
}

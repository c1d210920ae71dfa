/*
 * Checks that ConfigProperty definitions convert a bundle's string value to an int, a boolean, a
 * File or a long. When the key is unset they fall back to their default, or to null without one,
 * and they refuse a value that cannot be converted.
 */
package com.soltevo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

/**
 * Conversion and defaults of configuration properties.
 */
public class ConfigPropertyTest {

    /**
     * Puts alternating keys and values into a Properties object and wraps it in a bundle.
     */
    private static ConfigBundle bundle(String... keyValues) {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return new ConfigBundle(p);
    }

    @Test
    public void valuesAreConvertedToTheirType() {
        ConfigBundle b = bundle("port", " 9090 ", "ssl", "true", "dir", "/tmp/x", "big", "5000000000");
        // The surrounding spaces are trimmed before parsing, so " 9090 " yields 9090.
        assertEquals(Integer.valueOf(9090), ConfigProperty.intProperty("port", 8080).lookup(b));
        assertEquals(Boolean.TRUE, ConfigProperty.booleanProperty("ssl", false).lookup(b));
        assertEquals(new File("/tmp/x"), ConfigProperty.fileProperty("dir", null).lookup(b));
        // 5000000000 is beyond the int range, which is why it is read through a long property.
        assertEquals(Long.valueOf(5000000000L), ConfigProperty.longProperty("big").lookup(b));
    }

    @Test
    public void unsetKeyGivesTheDefaultOrNull() {
        ConfigBundle b = bundle();
        assertEquals(Integer.valueOf(8080), ConfigProperty.intProperty("port", 8080).lookup(b));
        assertNull(ConfigProperty.stringProperty("name").lookup(b));
        // A null bundle also yields the default.
        assertEquals("x", ConfigProperty.stringProperty("name", "x").lookup(null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void badValueIsRefused() {
        // A value that is not a number raises IllegalArgumentException instead of falling back to
        // 8080.
        ConfigProperty.intProperty("port", 8080).lookup(bundle("port", "eighty"));
    }
}

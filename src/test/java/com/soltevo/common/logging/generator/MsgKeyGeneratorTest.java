/*
 * Runs MsgKeyGenerator into a temporary folder and compares the constants of the generated MsgKey
 * source with those of the compiled MsgKey, so the test fails when the enum and common.properties
 * disagree.
 */
package com.soltevo.common.logging.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.MsgKey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MsgKeyGenerator regenerates the MsgKey enum from common.properties.
 */
public class MsgKeyGeneratorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void regeneratesTheConstantsOfMsgKey() throws Exception {
        File src = tmp.getRoot();
        // The arguments are the properties resource, the output root and the fully qualified class
        // name; the source is written under the package path.
        MsgKeyGenerator.main(new String[] {"common.properties", src.getPath(), "com.soltevo.common.MsgKey"});
        String code = new String(Files.readAllBytes(new File(src, "com/soltevo/common/MsgKey.java").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(code, code.contains("@Bundle(\"common\")\npublic enum MsgKey implements com.soltevo.common.logging.MessageKey {"));
        Set<String> generated = new TreeSet<String>();
        // Matches lines with a four-space indent of the form NAME("property"), ending in a comma
        // or a semicolon; group 1 is the constant and group 2 its property name.
        Matcher constant = Pattern.compile("(?m)^    (\\w+)\\(\"([^\"]+)\"\\)[,;]$").matcher(code);
        while (constant.find()) {
            generated.add(constant.group(1) + "=" + constant.group(2));
        }
        Set<String> built = new TreeSet<String>();
        for (MsgKey key : MsgKey.values()) {
            built.add(key.name() + "=" + key.getPropertyName());
        }
        // Sorted sets make the comparison ignore the order of the constants.
        assertEquals(built, generated);
    }
}

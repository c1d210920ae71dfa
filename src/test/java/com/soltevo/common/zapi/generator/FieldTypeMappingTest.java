/*
 * Checks how the generator turns ZAPI doc comments into Java field declarations and annotations.
 * The test writes a doc file with one API, "type-check", and two typedefs, then builds the
 * generator on it and reads the API's type from the "filer" namespace. It compares each field's
 * declaration and annotation text, keyed by ZAPI name.
 */
package com.soltevo.common.zapi.generator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * How the generator maps ZAPI types and ranges to Java types and annotations.
 */
public class FieldTypeMappingTest {
    /**
     * Each test gets a fresh folder for the doc file, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void typesAndRangesMapToJavaTypes() throws Exception {
        File docs = tmp.newFile("docs.txt");
        // "from-desc" gets its range only from a "Range:" line in its description, "huge" has a
        // maximum of 2^64, beyond the long range, and "class" is a Java keyword used as an input
        // name.
        Files.write(docs.toPath(), Arrays.asList("/**", " * @category misc", " */", "/**",
                " * @api type-check",
                " * @input plain", " * @type integer",
                " * @input small", " * @type integer", " * @range [-2^31..2^31-1]",
                " * @input wide", " * @type unsigned integer", " * @range [0..2^32-1]",
                " * @input signed", " * @type signed integer",
                " * @input from-desc", " * @type integer", " * @desc Count.", " * Range: [0..2^63-1]",
                " * @input huge", " * @type integer", " * @range [0..2^64]",
                " * @input start-timestamp", " * @type integer", " * @range [0..2^63-1]",
                " * @input names", " * @type string[]",
                " * @input is-set", " * @type bool, optional",
                " * @input item", " * @type item-info",
                " * @input items", " * @type item-info[]",
                " * @input alias", " * @type item-name",
                " * @input missing", " * @type no-such-type",
                " * @input class", " * @type empty",
                " */", "/**", " * @typedef item-info", " * @element name", " * @type string", " */",
                "/**", " * @typedef item-name", " * @type string, optional", " */"), StandardCharsets.UTF_8);
        Type api = new ZapiGenerator("p", docs).getNamespace("filer").getType("type-check");
        // Sorted maps keyed by ZAPI name, since Java field names differ from them, e.g. "is-set"
        // becomes "set".
        Map<String, String> declarations = new TreeMap<String, String>();
        Map<String, String> annotations = new TreeMap<String, String>();
        for (Field field : api.getFields()) {
            declarations.put(field.getName(), field.getTypeDeclaration() + " " + field.getJavaFieldName());
            annotations.put(field.getName(), field.getFieldAnnotations().toString());
        }
        assertEquals("Integer plain", declarations.get("plain"));
        assertEquals("Integer small", declarations.get("small"));
        // A maximum of 2^32-1 is past Integer, so Long, while "small" ending at 2^31-1 stays
        // Integer.
        assertEquals("Long wide", declarations.get("wide"));
        assertEquals("Integer signed", declarations.get("signed"));
        assertEquals("Long fromDesc", declarations.get("from-desc"));
        // 2^64 is past Long's 2^63-1, so BigInteger.
        assertEquals("BigInteger huge", declarations.get("huge"));
        // Only the name and the missing description differ from "from-desc", and the result is
        // Date rather than Long.
        assertEquals("Date startTimestamp", declarations.get("start-timestamp"));
        assertEquals("List<String> names", declarations.get("names"));
        assertEquals("Boolean set", declarations.get("is-set"));
        assertEquals("ItemInfo item", declarations.get("item"));
        assertEquals("List<ItemInfo> items", declarations.get("items"));
        assertEquals("String alias", declarations.get("alias"));
        // A type with no typedef, and "empty", both give Object.
        assertEquals("Object missing", declarations.get("missing"));
        assertEquals("Object zapiClass", declarations.get("class"));
        // Type keeps only "integer" from "unsigned integer", and the range is split at ".." into
        // min and max text as written.
        assertEquals("[Input(\"wide\"), Type(\"integer\"), Range(min = \"0\", max = \"2^32-1\")]", annotations.get("wide"));
        assertEquals("[Input(\"small\"), Type(\"integer\"), Range(min = \"-2^31\", max = \"2^31-1\")]", annotations.get("small"));
        // ", optional" leaves Type and becomes the Optional annotation.
        assertEquals("[Input(\"is-set\"), Type(\"bool\"), Optional]", annotations.get("is-set"));
        assertEquals("[Input(\"items\"), Type(\"item-info[]\")]", annotations.get("items"));
    }
}

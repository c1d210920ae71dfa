/*
 * Compiles templates in which variable names sit between a start token and an end token, and
 * renders them against a SubstitutionPatternContext. compile takes the text, the set of allowed
 * names and the set of required names, and optionally the two tokens; with no tokens given, braces
 * mark the variables. A null set of allowed names lets any name through. Rendering asks the
 * context for each variable, and toString gives back the source text. Compile errors come as
 * SubstitutionPatternSyntaxException, with flags telling which rule failed.
 */
package com.soltevo.common.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.text.SubstitutionPattern.TextElement;
import com.soltevo.common.text.SubstitutionPattern.VariableElement;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Compiling and rendering text templates.
 */
public class SubstitutionPatternTest {

    private static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    /**
     * Builds a context from alternating names and values, e.g. ("name", "Bob") maps name to Bob; a
     * name that is not given yields null.
     */
    private static SubstitutionPatternContext context(String... keyValues) {
        final Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        return new SubstitutionPatternContext() {
            public String getValue(String variableName) {
                return values.get(variableName);
            }
        };
    }

    @Test
    public void patternIsFilledFromTheContext() {
        // The name unused is allowed but need not appear; only name is required, and it is
        // present.
        SubstitutionPattern pattern = SubstitutionPattern.compile("Hi {name}, {greeting} {name}!",
            set("name", "greeting", "unused"), set("name"));
        // Every occurrence is replaced, so Bob appears twice in the output.
        assertEquals("Hi Bob, good day Bob!", pattern.render(context("name", "Bob", "greeting", "good day")));
        // getVariableNames lists the names found in the text, not the allowed set, so unused is
        // left out.
        assertEquals(set("name", "greeting"), pattern.getVariableNames());
        assertEquals("Hi {name}, {greeting} {name}!", pattern.toString());
    }

    @Test
    public void missingRequiredOrInvalidVariablesAreRefused() {
        try {
            // nam is not an allowed name, and the required name never appears.
            SubstitutionPattern.compile("Hi {nam}", set("name"), set("name"));
            fail();
        } catch (SubstitutionPatternSyntaxException e) {
            // A missing required variable wins over the invalid one.
            assertTrue(e.isRequiredVariablesNotFound());
            assertFalse(e.isInvalidVariables());
            // The message names the missing variable inside its tokens and quotes the whole
            // pattern.
            assertTrue(e.getMessage(), e.getMessage().contains("{name}"));
            assertTrue(e.getMessage(), e.getMessage().contains("Hi {nam}"));
        }
        try {
            // With no required set only the allowed-name rule applies, and both nam and x break
            // it.
            SubstitutionPattern.compile("Hi {nam} {x}", set("name"), null);
            fail();
        } catch (SubstitutionPatternSyntaxException e) {
            assertFalse(e.isRequiredVariablesNotFound());
            assertTrue(e.isInvalidVariables());
            assertTrue(e.getMessage(), e.getMessage().contains("nam"));
            assertTrue(e.getMessage(), e.getMessage().contains("Hi {nam} {x}"));
        }
    }

    @Test
    public void tokensSplitTheTextIntoElements() {
        // An unclosed start token stays literal text; "{}" is a variable with an empty name.
        assertEquals(Arrays.asList(new TextElement("a "), new VariableElement("x"), new VariableElement(""),
            new TextElement(" {b")), SubstitutionPattern.compile("a {x}{} {b", null, null).getElements());
        // Tokens of several characters, and the same text for start and end.
        SubstitutionPattern dollar = SubstitutionPattern.compile("${a}}${b}", null, null, "${", "}");
        // The first } after ${a closes that variable, and the next } is plain text, which gives
        // 1}2.
        assertEquals("1}2", dollar.render(context("a", "1", "b", "2")));
        assertEquals("${a}}${b}", dollar.toString());
        SubstitutionPattern percent = SubstitutionPattern.compile("%a%%b%%", null, null, "%", "%");
        // With % as both tokens, %a% and %b% are variables and the last % has no partner, so it
        // stays literal: 12%.
        assertEquals("12%", percent.render(context("a", "1", "b", "2")));
        // An empty template yields no elements at all, not one empty text element.
        assertEquals(0, SubstitutionPattern.compile("", null, set()).getElements().size());
    }
}

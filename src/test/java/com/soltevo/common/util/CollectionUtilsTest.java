/*
 * Pins down the results of the CollectionUtils helpers partition, transform, collectionToString
 * and addAll on small inputs.
 */
package com.soltevo.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The collection helpers that the rest of the code calls.
 */
public class CollectionUtilsTest {

    @Test
    public void helpersUsedByTheCode() {
        // Five items in chunks of two give two full chunks and a last one holding the leftover 5.
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)),
            CollectionUtils.partition(Arrays.asList(1, 2, 3, 4, 5), 2));
        // An empty list gives one empty chunk, not an empty result.
        assertEquals(Arrays.asList(Collections.emptyList()), CollectionUtils.partition(new ArrayList<Integer>(), 2));

        // Maps each element into the collection passed in, here to the string lengths 1 and 3.
        List<Integer> lengths = CollectionUtils.transform(Arrays.asList("a", "bcd"), new ArrayList<Integer>(),
            new Transformer<String, Integer>() {
                public Integer transform(String s) {
                    return s.length();
                }
            });
        assertEquals(Arrays.asList(1, 3), lengths);

        // The prefix and suffix wrap each element, and the separator goes only between elements.
        assertEquals("{a}, {b}", CollectionUtils.collectionToString(Arrays.asList("a", "b"), ", ", "{", "}"));
        assertEquals("a,b", CollectionUtils.collectionToString(Arrays.asList("a", "b"), ","));
        // An empty collection yields the empty string.
        assertEquals("", CollectionUtils.collectionToString(Collections.emptyList(), ","));

        // addAll takes varargs or an array, and the duplicate x collapses because the target is a
        // set.
        Set<String> names = CollectionUtils.addAll(new HashSet<String>(), "x", "y", "x");
        assertEquals(new HashSet<String>(Arrays.asList("x", "y")), names);
        assertEquals(names, CollectionUtils.addAll(new HashSet<String>(), new String[] {"y", "x"}));
    }
}

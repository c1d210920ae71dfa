/*
 * Tests two methods of ClassUtils. parseTypeDeclaration turns a Java-like type string into a Type,
 * and typeAssignableFrom decides whether a value of the second type may go where the first is
 * expected. The expected results are the generic types of the fields declared here, read through
 * reflection, so a parsed parameterized type must compare equal to the JDK's in both directions.
 * Short names such as String, Map.Entry and ArrayList resolve without a package.
 */
package com.soltevo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The type rules that workflow registers, task inputs and outputs rest on: parsing register
 * types and generic assignability.
 */
public class ClassUtilsTypesTest {

    // fields whose generic types the parsed declarations must equal
    Map<String, ? extends Number> numbers;
    Map.Entry<String, List<? super Integer>> entry;
    List<? extends Number> someNumbers;
    List<Number> numberList;
    ArrayList<Integer> integers;
    Collection<String> strings;

    /**
     * Returns the generic type of a field of this class, e.g. List<? extends Number> for
     * someNumbers.
     */
    private static Type field(String name) throws Exception {
        return ClassUtilsTypesTest.class.getDeclaredField(name).getGenericType();
    }

    @Test
    public void parsedTypesEqualTheJavaTypes() throws Exception {
        assertEquals(String.class, ClassUtils.parseTypeDeclaration("String"));
        assertEquals(int[].class, ClassUtils.parseTypeDeclaration("int[]"));
        // The extra spaces inside the declaration are ignored.
        Type parsed = ClassUtils.parseTypeDeclaration("java.util.Map<String,? extends  Number>");
        assertEquals(parsed, field("numbers"));
        // Checked both ways because the parsed type's equals and the JDK type's equals are
        // separate methods, and each must accept the other.
        assertEquals(field("numbers"), parsed);
        assertEquals(field("entry"), ClassUtils.parseTypeDeclaration("Map.Entry<String, List<? super Integer>>"));
        // extractCollectionClass gives the element type: Integer for ArrayList<Integer>, Object
        // for a raw List, and null for a class that is not a collection.
        assertEquals(Integer.class, ClassUtils.extractCollectionClass(ClassUtils.parseTypeDeclaration("ArrayList<Integer>")));
        assertEquals(Object.class, ClassUtils.extractCollectionClass(List.class));
        assertNull(ClassUtils.extractCollectionClass(String.class));
        // An unclosed bracket, a wrong argument count, empty arguments and trailing text are each
        // refused with IllegalArgumentException.
        for (String bad : new String[] {"List<String", "List<String, String>", "Map<>", "String x"}) {
            try {
                ClassUtils.parseTypeDeclaration(bad);
                fail(bad);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        try {
            // A well-formed declaration naming an unknown class fails with ClassNotFoundException,
            // and its message is just the name as written.
            ClassUtils.parseTypeDeclaration("List<NoSuchClass>");
            fail();
        } catch (ClassNotFoundException e) {
            assertEquals("NoSuchClass", e.getMessage());
        }
    }

    @Test
    public void assignabilityFollowsGenericsAndBoxing() throws Exception {
        // ArrayList<Integer> fits List<? extends Number> through both the subclass and the
        // wildcard bound.
        assertTrue(ClassUtils.typeAssignableFrom(field("someNumbers"), field("integers")));
        // Without a wildcard the type arguments must match exactly, so List<Integer> is not a
        // List<Number>.
        assertFalse(ClassUtils.typeAssignableFrom(field("numberList"), ClassUtils.parseTypeDeclaration("List<Integer>")));
        assertTrue(ClassUtils.typeAssignableFrom(field("strings"), ClassUtils.parseTypeDeclaration("java.util.ArrayList<String>")));
        assertFalse(ClassUtils.typeAssignableFrom(field("strings"), field("integers")));
        // A raw class is accepted for a parameterized target.
        assertTrue(ClassUtils.typeAssignableFrom(field("strings"), ArrayList.class));
        // Boxing counts, so an Integer may go into an int.
        assertTrue(ClassUtils.typeAssignableFrom(int.class, Integer.class));
        assertTrue(ClassUtils.typeAssignableFrom(Object.class, field("numbers")));
        // Assignability runs from the second argument to the first, so Object does not fit String.
        assertFalse(ClassUtils.typeAssignableFrom(String.class, Object.class));
    }
}

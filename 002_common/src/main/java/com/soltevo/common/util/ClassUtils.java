package com.soltevo.common.util;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Reflection and class-name helpers.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * Makes an object of the class from its text: String, primitives and their wrappers, enums (by
     * name), and classes with a static valueOf(String) or a (String) constructor (e.g. File).
     *
     * @return null for a null value
     * @throws IllegalArgumentException (NumberFormatException for numbers) when the text does not
     *         fit the class
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T createObject(Class<T> c, String value) {
        if (value == null) {
            return null;
        }
        Class<?> type = wrapper(c);
        Object result;
        if (type == String.class || type == Object.class) {
            result = value;
        } else if (type == Character.class) {
            if (value.length() != 1) {
                throw new IllegalArgumentException("Not a single character: " + value);
            }
            result = value.charAt(0);
        } else if (type == Boolean.class) {
            result = Boolean.valueOf(value);
        } else if (type.isEnum()) {
            result = Enum.valueOf((Class<Enum>) type, value);
        } else if (type == File.class) {
            result = new File(value);
        } else {
            result = construct(type, value);
        }
        return (T) result;
    }

    private static Object construct(Class<?> type, String value) {
        try {
            try {
                Method valueOf = type.getMethod("valueOf", String.class);
                if (Modifier.isStatic(valueOf.getModifiers()) && type.isAssignableFrom(valueOf.getReturnType())) {
                    return valueOf.invoke(null, value);
                }
            } catch (NoSuchMethodException e) {
                // try the constructor below
            }
            Constructor<?> constructor = type.getConstructor(String.class);
            return constructor.newInstance(value);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalArgumentException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + type.getName() + " from text", e);
        }
    }

    private static Class<?> wrapper(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        } else if (c == int.class) {
            return Integer.class;
        } else if (c == long.class) {
            return Long.class;
        } else if (c == boolean.class) {
            return Boolean.class;
        } else if (c == short.class) {
            return Short.class;
        } else if (c == byte.class) {
            return Byte.class;
        } else if (c == char.class) {
            return Character.class;
        } else if (c == float.class) {
            return Float.class;
        }
        return Double.class;
    }

    /**
     * @return "C" for "a.b.C"
     */
    public static String extractUnqualifiedClassName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * @return "a.b" for "a.b.C", "" for a class in the default package
     */
    public static String extractPackageName(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : className.substring(0, dot);
    }

    /**
     * @return "a/b/C" (with the platform's separator) for "a.b.C"
     */
    public static String classNameToFilePath(String className) {
        return className.replace('.', File.separatorChar);
    }

    /**
     * @return true if a value of class from can be assigned to class to (false for types that
     *         are not classes)
     */
    public static boolean typeAssignableFrom(Type to, Type from) {
        return to instanceof Class && from instanceof Class
                && ((Class<?>) to).isAssignableFrom((Class<?>) from);
    }
}

package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the ZAPI Type for the Java Type annotated by this Annotation.
 * It is necessary to specify this for element types (e.g., String[], int[].
 * For input, chiefly used in the case that there is no object representation
 * in Java, such as integer arrays.  For output, it can also be used to specify
 * String conversions for certain objects, such as storing a ZAPI path into a
 * Path class instead of a string.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
@Documented
public @interface Type {
    // No default, so every use must name a ZAPI type, as element types such as String[] or int[]
    // require.
    public String value();
}

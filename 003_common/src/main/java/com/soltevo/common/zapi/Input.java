package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a field as an Input component - it is only written to
 * the request of the API
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
@Documented
public @interface Input {
    // Defaults to an empty string when the annotation is written without a value; the ZAPI name
    // is then derived from the Java field name.
    public String value() default "";
}

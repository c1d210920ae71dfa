package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a Java Type as a Typedef Component, which consist of one or
 * more elements contained within angle brackets, e.g.,
 * <Element1> "1" </Element1>
 * <Element2> "2" </Element2>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface Typedef {
    /**
     * When left empty, TypedefData derives the name from the simple class name with javaToZapi,
     * e.g. VolumeInfo becomes volume-info.
     */
    public String value() default "";
}

package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a Java Type as a ZAPI request: the class names one API, its @Input members are sent and
 * its @Output members are filled from the response (see ZAPIRunner).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface Api {
    /**
     * The ZAPI name of the API. When left empty, ApiData derives it from the simple class name
     * with javaToZapi, e.g. VolumeSize becomes volume-size.
     */
    public String value() default "";
}

package com.soltevo.common.flow;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation which marks a getter method to indicate it may be used as an output parameter.
 * The current signature refers to its use on {@link Task} classes, but is reasonably generic
 * to be used by other classes interfacing with data flows.
 * <p>
 * Optionally, fields may be annotated with {@code @TaskOutput} if they are accessed indirectly
 * via getter methods. In such cases, if the annotation is present on both a field and its accessor,
 * the {@link #downcastable()} attribute should be consistently set in both cases.
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskOutput
{
    /**
     * Flag to indicate whether the type referenced by the associated register which
     * will hold the output value can be a strict parent class.
     *
     * @return indicates whether a parent class of the output field may be used
     */
    boolean downcastable() default false;
}

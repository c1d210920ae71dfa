package com.soltevo.common.spring.lazilyautowire;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or a setter method whose dependency is injected as a proxy and resolved from the bean factory only
 * when a method is first called on it. Needs a {@link LazilyAutowiredAnnotationBeanPostProcessor} in the context.
 */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LazilyAutowired {

    /**
     * @return true to let the first call on a field's proxy write the resolved object into the field in place of the
     *         proxy
     */
    boolean replacementAllowed() default false;
}

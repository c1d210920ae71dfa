/*
 * Marks an abstract service method; its value is registered with the engine under that method's
 * web method name.
 */
package com.soltevo.common.flow.soap;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface WorkflowOperation {
    public String value();
}

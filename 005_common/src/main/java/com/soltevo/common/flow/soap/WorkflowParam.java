/*
 * Names a service method argument, which the binding factory stores under this name in the
 * operation start parameters.
 */
package com.soltevo.common.flow.soap;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Documented
public @interface WorkflowParam {
    public String value();
}

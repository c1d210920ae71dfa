/*
 * Groups several WorkflowContextParam entries on one method, whose values binding handlers supply
 * as operation parameters on each call.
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
public @interface WorkflowContextParams {
    public WorkflowContextParam[] value();
}

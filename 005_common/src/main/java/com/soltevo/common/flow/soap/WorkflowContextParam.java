package com.soltevo.common.flow.soap;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One request context value that a binding handler reads by name() and passes to the workflow
 * under register(). It is read only from inside WorkflowContextParams.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface WorkflowContextParam {
    /**
     * Request header
     */
    public String name();
    
    /**
     * Param name
     */
    public String register();
    
    /**
     * Type of param (ex: Soap, REST, etc...)
     */
    public String type();
}

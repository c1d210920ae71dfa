/*
 * Class-level annotation whose value the binding factory registers as the engine operation named
 * "_diagnostic" before starting the engine.
 */
package com.soltevo.common.flow.soap;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface WorkflowDiagnostic {
    public String value();
}

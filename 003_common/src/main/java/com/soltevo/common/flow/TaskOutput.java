/*
 * Marker annotation with no members that may be placed only on fields and methods.
 */
package com.soltevo.common.flow;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Documented
public @interface TaskOutput {
}

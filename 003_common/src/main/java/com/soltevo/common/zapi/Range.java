package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Defines a Range for a Field
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Documented
public @interface Range {
    // Without RUNTIME retention these bounds cannot be read by reflection.
    String min();
    String max();
}

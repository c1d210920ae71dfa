/*
 * Tags a type with an API status; without @Retention, reflection cannot read it at run time.
 */
package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * marks API status
 */
@Target(ElementType.TYPE)
@Documented
public @interface Status {
    StatusEnum value();
}

package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Lists the families an API belongs to
 */
@Target(ElementType.TYPE)
@Documented
public @interface Family {
    String[] value();
}

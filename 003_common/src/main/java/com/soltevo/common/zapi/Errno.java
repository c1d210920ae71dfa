package com.soltevo.common.zapi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Lists the names of the errors an API may return
 */
@Target(ElementType.TYPE)
@Documented
public @interface Errno {
    String[] value();
}

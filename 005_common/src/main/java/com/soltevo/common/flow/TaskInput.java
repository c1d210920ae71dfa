package com.soltevo.common.flow;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * This annotation marks the methods of a task class that are considered input to the task.
 */
@Target(ElementType.METHOD)
@Documented
public @interface TaskInput {

}

package com.soltevo.common.cli;

import com.soltevo.common.cli.validator.ValidatorType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for the "set" methods of the beans used when generating CLI
 * objects.
 * 
 */
@Target( { ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CliParameter {

	/**
	 * Type of parameter.
	 * 
	 * primitive, Enum, or bean
	 * 
	 */
	enum Type {
		/**
		 * CliParser builds ARRAY and ENUM options exactly like PRIMITIVE ones.
		 */
		PRIMITIVE, BEAN, @Deprecated
		ARRAY, @Deprecated
		ENUM
	}

	// Used as the switch name; an underscore in it makes CliParser throw while it is being built.
	String option();

	String prefix() default "";

	String argumentName() default "";

	Type type() default Type.PRIMITIVE;

	ValidatorType[] validators() default {};
}

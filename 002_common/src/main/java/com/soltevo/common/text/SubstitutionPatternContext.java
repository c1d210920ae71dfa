package com.soltevo.common.text;

/**
 * Supplies the values of the variables of a {@link SubstitutionPattern} when it is rendered.
 *
 * @see SubstitutionPattern#render(SubstitutionPatternContext)
 */
public interface SubstitutionPatternContext {

	/**
	 * @param variableName the name between the variable start and end tokens
	 * @return the text that takes the variable's place
	 */
	String getValue(String variableName);
}

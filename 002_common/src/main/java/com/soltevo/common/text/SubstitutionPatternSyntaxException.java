package com.soltevo.common.text;

/**
 * Thrown by {@link SubstitutionPattern#compile} when a pattern lacks a required variable or holds a variable that is
 * not valid.
 */
public class SubstitutionPatternSyntaxException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	private final boolean requiredVariablesNotFound;

	private final boolean invalidVariables;

	/**
	 * @param message the localized message
	 * @param requiredVariablesNotFound true when required variables are missing from the pattern
	 * @param invalidVariables true when the pattern holds variables that are not valid
	 */
	public SubstitutionPatternSyntaxException(String message, boolean requiredVariablesNotFound,
		boolean invalidVariables) {
		super(message);
		this.requiredVariablesNotFound = requiredVariablesNotFound;
		this.invalidVariables = invalidVariables;
	}

	public boolean isRequiredVariablesNotFound() {
		return this.requiredVariablesNotFound;
	}

	public boolean isInvalidVariables() {
		return this.invalidVariables;
	}
}

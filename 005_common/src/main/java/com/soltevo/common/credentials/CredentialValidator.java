package com.soltevo.common.credentials;

/**
 * Validation of {@link Credential}s 
 *
 */
public interface CredentialValidator {

	/**
	 * Validate credential 
	 * @param credential credential to validate
	 * @return true if credential is valid
	 */
	boolean isValid(Credential credential);
	
	/**
	 * Get the credential type for which this validator is registered
	 * @return the  credential type
	 */
	String getType();
}

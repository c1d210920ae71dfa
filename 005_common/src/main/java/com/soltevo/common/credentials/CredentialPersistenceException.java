package com.soltevo.common.credentials;

/**
 * Exceptions thrown by {@link com.soltevo.common.credentials.CredentialPersistenceManager}
 */
public class CredentialPersistenceException extends Exception {

	
	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 2056040513117816858L;

	/**
	 * Constructor
	 */
	public CredentialPersistenceException() {
	}
	
	/**
	 * 
	 * @param message Detail message
	 * @param cause the cause (to save for later retrieval by the {@link #getCause()} method)
	 */
	public CredentialPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * 
	 * @param message Detail message
	 */
	public CredentialPersistenceException(String message) {
		super(message);
	}
	
	/**
	 * 
	 * @param cause the cause (to save for later retrieval by the {@link #getCause()} method)
	 */
	public CredentialPersistenceException(Throwable cause) {
		super(cause);
	}
}

package com.soltevo.common.encryption;

/**
 * Checked exception thrown by {@link Encryption} and {@link SymmetricEncryption} when a key can't be
 * loaded or data can't be encrypted or decrypted.
 */
public class EncryptionException extends Exception {

	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = -3735624171285432211L;

	/**
	 * @param message Detail message
	 */
	public EncryptionException(String message) {
		super(message);
	}

	/**
	 * @param cause the cause (to save for later retrieval by the {@link #getCause()} method)
	 */
	public EncryptionException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message Detail message
	 * @param cause the cause (to save for later retrieval by the {@link #getCause()} method)
	 */
	public EncryptionException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.soltevo.common.encryption;

/**
 * A symmetric cipher over byte arrays: decrypt(encrypt(x)) gives x back.
 */
public interface ByteArrayCipher {

	/**
	 * @param plain the bytes to encrypt
	 * @return the encrypted bytes
	 */
	byte[] encrypt(byte[] plain);

	/**
	 * @param encrypted bytes that encrypt gave
	 * @return the plain bytes
	 */
	byte[] decrypt(byte[] encrypted);
}

package com.soltevo.common.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric (secret key) encryption, AES by default.
 * The algorithm names a JCE cipher; with no mode given ("AES") the JCE default applies
 * (ECB with PKCS#5 padding), so no IV has to be kept beside the data.
 */
public final class SymmetricEncryption {

	/**
	 * Default symmetric algorithm
	 */
	public static final String DEFAULT_ALGORITHM = "AES";

	private SymmetricEncryption() {
	}

	/**
	 * Get a cipher initialized with a secret key
	 * @param algorithm cipher algorithm (null for {@link #DEFAULT_ALGORITHM})
	 * @param key raw secret key
	 * @param mode {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
	 * @return initialized cipher
	 * @throws EncryptionException thrown if the algorithm or the key is not usable
	 */
	public static Cipher getCipher(String algorithm, byte[] key, int mode) throws EncryptionException {
		String name = null == algorithm ? DEFAULT_ALGORITHM : algorithm;
		try {
			// The key's algorithm is the part before any "/mode/padding"
			SecretKeySpec keySpec = new SecretKeySpec(key, name.split("/")[0]);
			Cipher cipher = Cipher.getInstance(name);
			cipher.init(mode, keySpec);
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		} catch (IllegalArgumentException e) {
			throw new EncryptionException(e);
		}
	}

	/**
	 * Encrypt a string (UTF-8)
	 * @param algorithm cipher algorithm
	 * @param key raw secret key
	 * @param plainText text to encrypt
	 * @return encrypted bytes
	 * @throws EncryptionException thrown if encryption fails
	 */
	public static byte[] encrypt(String algorithm, byte[] key, String plainText) throws EncryptionException {
		try {
			return getCipher(algorithm, key, Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}

	/**
	 * Decrypt bytes made by {@link #encrypt(String, byte[], String)}
	 * @param algorithm cipher algorithm
	 * @param key raw secret key
	 * @param cipherText encrypted bytes
	 * @return decrypted text
	 * @throws EncryptionException thrown if decryption fails (e.g. wrong key)
	 */
	public static String decrypt(String algorithm, byte[] key, byte[] cipherText) throws EncryptionException {
		try {
			return new String(getCipher(algorithm, key, Cipher.DECRYPT_MODE).doFinal(cipherText), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}
}

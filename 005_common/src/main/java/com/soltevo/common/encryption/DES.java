package com.soltevo.common.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES cipher whose key is made from a text (its first 8 bytes in UTF-8). A failure of the
 * cipher is thrown as a RuntimeException.
 */
public class DES implements ByteArrayCipher {

	private static final String ALGORITHM = "DES";

	private final SecretKey key;

	/**
	 * @param key the key text, at least 8 bytes long
	 */
	public DES(String key) {
		try {
			this.key = SecretKeyFactory.getInstance(ALGORITHM)
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public byte[] encrypt(byte[] plain) {
		return run(Cipher.ENCRYPT_MODE, plain);
	}

	@Override
	public byte[] decrypt(byte[] encrypted) {
		return run(Cipher.DECRYPT_MODE, encrypted);
	}

	private byte[] run(int mode, byte[] bytes) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(mode, key);
			return cipher.doFinal(bytes);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
}

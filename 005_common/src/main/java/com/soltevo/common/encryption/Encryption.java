package com.soltevo.common.encryption;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Asymmetric (public/private key) encryption, e.g. RSA.
 * Public keys are read from X.509 certificate files, private keys from PKCS#8 files;
 * both may be DER or PEM encoded.
 */
public final class Encryption {

	private static final String PEM_BEGIN = "-----BEGIN";

	private Encryption() {
	}

	/**
	 * Read the public key of an X.509 certificate file (DER or PEM)
	 * @param path path of the certificate file
	 * @return the certificate's public key
	 * @throws EncryptionException thrown if the file can't be read or holds no certificate
	 */
	public static PublicKey getPublicKeyFromFile(String path) throws EncryptionException {
		try (InputStream in = new FileInputStream(path)) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		} catch (IOException e) {
			throw new EncryptionException(e);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(path + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Read a PKCS#8 private key file (DER or PEM "BEGIN PRIVATE KEY")
	 * @param path path of the key file
	 * @param algorithm key algorithm (e.g. RSA)
	 * @return the private key
	 * @throws EncryptionException thrown if the file can't be read or holds no such key
	 */
	public static PrivateKey getPrivateKeyFromFile(String path, String algorithm) throws EncryptionException {
		try {
			byte[] encoded = Files.readAllBytes(Paths.get(path));
			String text = new String(encoded, StandardCharsets.US_ASCII);
			if (text.startsWith(PEM_BEGIN)) {
				String base64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
				encoded = Base64.getDecoder().decode(base64);
			}
			return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(encoded));
		} catch (IOException e) {
			throw new EncryptionException(e);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(path + ": " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new EncryptionException(path + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Encrypt data with a public key
	 * @param data data to encrypt
	 * @param key public key
	 * @param algorithm cipher algorithm (e.g. RSA)
	 * @return encrypted bytes
	 * @throws EncryptionException thrown if encryption fails
	 */
	public static byte[] encrypt(byte[] data, PublicKey key, String algorithm) throws EncryptionException {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}

	/**
	 * Decrypt data with a private key
	 * @param data encrypted bytes
	 * @param key private key
	 * @param algorithm cipher algorithm (e.g. RSA)
	 * @return decrypted bytes
	 * @throws EncryptionException thrown if decryption fails (e.g. wrong key)
	 */
	public static byte[] decrypt(byte[] data, PrivateKey key, String algorithm) throws EncryptionException {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}
}

/*
 * Checks that SymmetricEncryption and Encryption throw EncryptionException, rather than return
 * data, when a key does not match or cannot be used. The symmetric cases use two fixed 16-byte
 * ASCII keys. The asymmetric cases use two RSA pairs that KeyFiles makes in a temporary folder
 * shared by the class.
 */
package com.soltevo.common.encryption;

import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptionTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both keys are 16 bytes, a valid AES key length, so only the mismatch can make the decryption
     * fail.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] OTHER_KEY = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void symmetricWrongKeyFails() throws Exception {
        byte[] encrypted = SymmetricEncryption.encrypt("AES", KEY, "pässwörd");
        try {
            SymmetricEncryption.decrypt("AES", OTHER_KEY, encrypted);
            fail("decrypted with the wrong key");
        } catch (EncryptionException expected) {
        }
        try {
            // 5 bytes is none of the AES key lengths (16, 24 or 32), so encryption itself must
            // throw.
            SymmetricEncryption.encrypt("AES", new byte[5], "x");
            fail("a 5-byte AES key was taken");
        } catch (EncryptionException expected) {
        }
    }

    @Test
    public void asymmetricWrongKeyFails() throws Exception {
        KeyFiles pair = new KeyFiles(tmp.getRoot(), "one");
        KeyFiles other = new KeyFiles(tmp.getRoot(), "two");
        PublicKey publicKey = Encryption.getPublicKeyFromFile(pair.certificate.getPath());
        byte[] data = "s3cret!".getBytes(StandardCharsets.UTF_8);

        // Encrypted with the public key from the first pair's certificate, so only that pair's
        // private key matches; the second pair's key must fail.
        byte[] encrypted = Encryption.encrypt(data, publicKey, "RSA");
        try {
            Encryption.decrypt(encrypted,
                    Encryption.getPrivateKeyFromFile(other.privateKey.getPath(), "RSA"), "RSA");
            fail("decrypted with the wrong private key");
        } catch (EncryptionException expected) {
        }
        try {
            // The DER private key file holds no certificate, so reading it as one throws.
            Encryption.getPublicKeyFromFile(pair.privateKey.getPath());
            fail("a private key file was read as a certificate");
        } catch (EncryptionException expected) {
        }
    }
}

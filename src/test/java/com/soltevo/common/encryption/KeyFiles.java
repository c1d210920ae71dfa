/*
 * Runs the keytool of the running JDK twice: first to create a PKCS12 store with a new 2048-bit
 * RSA pair and certificate under the alias name, then to export that certificate as PEM text
 * (-rfc). The store is then loaded with KeyStore, and the private key's encoded bytes are written
 * to their own file. All three files are named after name inside dir, so two instances in one
 * folder need different names.
 */
package com.soltevo.common.encryption;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * Makes an RSA key pair for tests with the JDK's keytool: an X.509 certificate (PEM) and the
 * private key as PKCS#8 (DER).
 */
public final class KeyFiles {

    public final File certificate;
    public final File privateKey;

    public KeyFiles(File dir, String name) throws Exception {
        char[] pass = "changeit".toCharArray();
        File store = new File(dir, name + ".p12");
        certificate = new File(dir, name + "-cert.pem");
        privateKey = new File(dir, name + "-key.der");
        // Taken from java.home, so the keytool of the JDK running the tests is used, not one found
        // on the PATH.
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname",
                "CN=" + name, "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit");
        run(keytool, "-exportcert", "-rfc", "-alias", name, "-keystore", store.getPath(),
                "-storepass", "changeit", "-file", certificate.getPath());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, pass);
        }
        // The alias and password match those given to keytool above.
        Files.write(privateKey.toPath(), ((PrivateKey) keyStore.getKey(name, pass)).getEncoded());
    }

    /**
     * Output is merged and discarded so the child cannot block on a full pipe; a nonzero exit
     * fails the test with the command line as message.
     */
    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(String.join(" ", command), 0, process.waitFor());
    }
}

/*
 * Exercises FileCredentialPersistenceManager, which keeps credentials in a file named by
 * configuration and checks them with typed validators before storing them. The store helpers build
 * a manager from Properties through ConfigBundle, calling setContext before init. A second manager
 * on the same file stands in for a restart and shows that contents persist. The tests cover add,
 * retrieve, list without passwords, replace, remove with the file deleted once empty, case rules
 * for keys, and a validator refusing a credential.
 */
package com.soltevo.common.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.util.ConfigBundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCredentialPersistenceManagerTest {

    /** Refuses ssh passwords shorter than four characters. */
    public static class MinLength implements CredentialValidator {
        @Override
        public boolean isValid(Credential credential) {
            // "abc" has 3 characters and fails; "s3cret!" (7) and "n3wpass" (7) pass.
            return credential.getPassword().length() >= 4;
        }

        @Override
        public String getType() {
            // The type matches without regard to case: an add with type "SSH" is refused by this
            // validator.
            return "ssh";
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every call uses the same file in the test's folder, so a second call opens the data the
     * first one wrote.
     */
    private FileCredentialPersistenceManager store(String caseInsensitive) throws Exception {
        return store(caseInsensitive, file());
    }

    private FileCredentialPersistenceManager store(String caseInsensitive, File file) throws Exception {
        Properties p = new Properties();
        // The same fixed symmetric password for every manager, so a new manager can read the file
        // an earlier one wrote.
        p.setProperty("credential.symmetric.password", "009e604a6e419cd6a010ed980eea3d8a");
        p.setProperty("credential.persistence.file.path", file.getPath());
        p.setProperty("credential.validator.1", MinLength.class.getName());
        // Passed as the text "true" or "false".
        p.setProperty("credential.case.insensitive", caseInsensitive);
        FileCredentialPersistenceManager manager = new FileCredentialPersistenceManager();
        manager.setContext(new ConfigBundle(p));
        // Each manager here gets its context before init.
        manager.init();
        return manager;
    }

    private File file() {
        // The folder is new for each test, so each test starts without a credentials file.
        return new File(tmp.getRoot(), "credentials.yml");
    }

    private static CredentialKey key(String... parts) {
        return new CredentialKey(parts);
    }

    @Test
    public void storeAddRetrieveListReplaceRemove() throws Exception {
        FileCredentialPersistenceManager store = store("false");
        store.addCredential(new Credential(key("host0", "root"), "s3cret!"), "ssh");
        store.addCredential(new Credential(key("filer1", "admin"), "netpass"), "http");

        // Stored with type "ssh" and found with "SSH": type lookup ignores case.
        assertEquals("s3cret!", store.retrieveCredential(key("host0", "root"), "SSH").getPassword());
        List<Credential> ssh = store.listCredentials("SSH");
        assertEquals(1, ssh.size());
        assertEquals(key("host0", "root"), ssh.get(0).getKey());
        // Listing gives keys with an empty password, not the stored secret.
        assertEquals("", ssh.get(0).getPassword());
        // A null type lists every type: one ssh and one http entry.
        assertEquals(2, store.listCredentials(null).size());

        // ISO-8859-1 maps every byte to a character, so any file content can be searched; neither
        // a key part nor a class name appears in readable form.
        String content = new String(Files.readAllBytes(file().toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(content.contains("host0"));
        assertFalse(content.contains("Credential"));

        // Adding the same key and type again replaces the password; the count stays at 2 after the
        // restart.
        store.addCredential(new Credential(key("host0", "root"), "n3wpass"), "ssh");
        FileCredentialPersistenceManager restarted = store("false");
        assertEquals("n3wpass", restarted.retrieveCredential(key("host0", "root"), "ssh").getPassword());
        assertEquals(2, restarted.listCredentials(null).size());

        restarted.removeCredential(key("host0", "root"), "ssh");
        // A missing credential still gives a Credential, with a null password.
        assertNull(restarted.retrieveCredential(key("host0", "root"), "ssh").getPassword());
        assertTrue(file().exists());
        restarted.removeCredential(key("filer1", "admin"), "http");
        // Removing the last credential deletes the file.
        assertFalse(file().exists());
    }

    @Test
    public void keyEqualityWithAndWithoutCase() throws Exception {
        FileCredentialPersistenceManager sensitive = store("false");
        sensitive.addCredential(new Credential(key("host0", "root"), "first"), "ssh");
        // With case-sensitive keys, other case or fewer key parts find nothing.
        assertNull(sensitive.retrieveCredential(key("HOST0", "Root"), "ssh").getPassword());
        assertNull(sensitive.retrieveCredential(key("host0"), "ssh").getPassword());
        sensitive.addCredential(new Credential(key("HOST0", "ROOT"), "second"), "SSH");
        // Here "HOST0","ROOT" is a second entry beside "host0","root", and the first keeps its
        // password.
        assertEquals(2, sensitive.listCredentials("ssh").size());
        assertEquals("first", sensitive.retrieveCredential(key("host0", "root"), "Ssh").getPassword());

        // A separate file, so this store does not read the entries of the case-sensitive one.
        FileCredentialPersistenceManager insensitive = store("true", new File(tmp.getRoot(), "ci.yml"));
        insensitive.addCredential(new Credential(key("host0", "root"), "first"), "ssh");
        assertEquals("first", insensitive.retrieveCredential(key("HOST0", "Root"), "ssh").getPassword());
        insensitive.addCredential(new Credential(key("HOST0", "ROOT"), "second"), "SSH");
        // Without case, the second add replaces the first: one entry, password "second".
        assertEquals(1, insensitive.listCredentials(null).size());
        assertEquals("second", insensitive.retrieveCredential(key("host0", "root"), "ssh").getPassword());
    }

    @Test
    public void validatorRefusesBadCredential() throws Exception {
        FileCredentialPersistenceManager store = store("false");
        try {
            // Type "SSH" brings in MinLength, which refuses the 3-character password; the
            // exception message names the validator class.
            store.addCredential(new Credential(key("host0", "root"), "abc"), "SSH");
            fail("short ssh password accepted");
        } catch (CredentialPersistenceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(MinLength.class.getName()));
        }
        // A refused add writes no file.
        assertFalse(file().exists());
        // The same short password is accepted for type http, which has no validator here.
        store.addCredential(new Credential(key("host0", "root"), "abc"), "http");
        assertEquals("abc", store.retrieveCredential(key("host0", "root"), "http").getPassword());
    }
}

/*
 * Client-side wrapper that adds an asymmetric encryption layer around another CredentialService,
 * so passwords cross to it only as hex strings of ciphertext. A caller sets the context and the
 * wrapped service, then calls init, which reads two key-file paths and two algorithm names from
 * the context and loads both keys. addCredential encrypts outgoing passwords with the server
 * public key, while getCredential and listCredentials decrypt returned passwords with the client
 * private key. Calls that carry no password go straight to the wrapped service, and crypto or hex
 * failures are rethrown as RuntimeException.
 */
package com.soltevo.common.credentials.client;

import com.soltevo.common.credentials.Credential;
import com.soltevo.common.credentials.CredentialKey;
import com.soltevo.common.credentials.service.CredentialService;
import com.soltevo.common.credentials.service.CredentialServiceConstants;
import com.soltevo.common.encryption.Encryption;
import com.soltevo.common.encryption.EncryptionException;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.StringUtils;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Convenience client for accessing {@link CredentialService} functionality.
 * 
 */
public class CredentialClient implements CredentialService {
    static final private NALogger LOGGER = NALogger.getLogger(CredentialClient.class);
    
    /**
     * Configuration read by init; it must be set through setContext first, or init throws.
     */
    protected ConfigBundle context;
    /**
     * Loaded by init from the file at SERVER_PUBLIC_KEY_PATH; used to encrypt passwords sent
     * through addCredential.
     */
    protected PublicKey serverPublicKey;
    /**
     * Loaded by init from the file at CLIENT_PRIVATE_KEY_PATH; used to decrypt passwords that
     * getCredential and listCredentials return.
     */
    protected PrivateKey clientPrivateKey;
    /**
     * Wrapped service that receives and returns only hex-encoded ciphertext passwords; init fails
     * if it is still null.
     */
    protected CredentialService credentialService;
    protected String serverAlgorithm;
    protected String clientAlgorithm;
    
    /**
     * Must run after setContext and setCredentialService and before any credential call, because
     * the operations read the keys and algorithms it stores. It checks all four settings before
     * loading any key file, so one exception lists every empty property, one per line.
     */
    public void init() {
        if (null != getContext()) {
            String serverPublicKey = CredentialClientConstants.SERVER_PUBLIC_KEY_PATH.lookup(getContext());
            String clientPrivateKey = CredentialClientConstants.CLIENT_PRIVATE_KEY_PATH.lookup(getContext());
            
            String serverAlgorithm = CredentialServiceConstants.SERVER_ENCRYPTION_ALGORITHM.lookup(getContext());
            String clientAlgorithm = CredentialServiceConstants.CLIENT_ENCRYPTION_ALGORITHM.lookup(getContext());
            
            String errors = "";
            String lineSeparator = System.getProperty("line.separator");
            
            if (StringUtils.isEmpty(serverPublicKey)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialClientConstants.SERVER_PUBLIC_KEY_PATH.getProperty()) + lineSeparator;
            }
            if (StringUtils.isEmpty(clientPrivateKey)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialClientConstants.CLIENT_PRIVATE_KEY_PATH.getProperty()) + lineSeparator;
            }
            if (StringUtils.isEmpty(serverAlgorithm)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialServiceConstants.SERVER_ENCRYPTION_ALGORITHM.getProperty()) + lineSeparator;
            }
            if (StringUtils.isEmpty(clientAlgorithm)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialServiceConstants.CLIENT_ENCRYPTION_ALGORITHM.getProperty()) + lineSeparator;
            }
            if (!StringUtils.isEmpty(errors)) {
                throw new RuntimeException(errors);
            }
            
            try {
                // The algorithm is stored before the key is loaded so the error message below can
                // report it through getServerAlgorithm; loading the public key itself takes no
                // algorithm.
                setServerAlgorithm(serverAlgorithm);
                setServerPublicKey(Encryption.getPublicKeyFromFile(serverPublicKey));
            } catch (EncryptionException e) {
                throw new RuntimeException(LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PUBLIC_KEY, e, serverPublicKey, getServerAlgorithm()));
            }
            
            try {
                setClientAlgorithm(clientAlgorithm);
                setClientPrivateKey(Encryption.getPrivateKeyFromFile(clientPrivateKey, getClientAlgorithm()));
            } catch (EncryptionException e) {
                throw new RuntimeException(LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PRIVATE_KEY, e, clientPrivateKey, getClientAlgorithm()));
            }
            
            // This check runs last, after both keys are loaded, so a missing service is reported
            // only when the configuration is otherwise complete.
            if (null == getCredentialService()) {
                throw new RuntimeException(LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_CREDENTIAL_SERVICE_NOT_SET));
            }
        } else {
            throw new RuntimeException(LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_CONTEXT_NOT_SET));
        }
    }
    
    @Override
    public OperationResult addCredential(Credential credential, String type) {
        try {
            // Encrypts with the public half of the server key pair, so only the holder of the
            // matching server private key can recover the password; the password must be non-null.
            byte[] secret = Encryption.encrypt(credential.getPassword().getBytes(), getServerPublicKey(), getServerAlgorithm());
            // Hex turns the ciphertext into a printable string with two lowercase characters per
            // byte: bytes 0x0F 0xA0 become "0fa0", so a 256-byte RSA-2048 ciphertext becomes 512
            // characters.
            String hexPassword = new String(Hex.encodeHex(secret));
            
            Credential secureCredential = new Credential(credential.getKey(), hexPassword);
            
            return getCredentialService().addCredential(secureCredential, type);
        } catch (EncryptionException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public Credential getCredential(CredentialKey key, String type) {
        try {
            Credential secureCredential = getCredentialService().getCredential(key, type);
            
            // A null from the wrapped service passes through as is; with LocalCredentialService
            // behind it, null means either no credential or a logged store or encryption error.
            if (null == secureCredential) {
                return null;
            }
            
            // Hex.decodeHex throws DecoderException on an odd length or a non-hex character, as
            // with "abc", and that surfaces here as a RuntimeException.
            byte[] cipherText = Hex.decodeHex(secureCredential.getPassword().toCharArray());
            
            // Decrypts with the client private key, which pairs with the client public key that
            // the service side encrypts with.
            byte[] plainText = Encryption.decrypt(cipherText, getClientPrivateKey(), getClientAlgorithm());
            
            return new Credential(secureCredential.getKey(), new String(plainText));
        } catch (EncryptionException e) {
            throw new RuntimeException(e);
        } catch (DecoderException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public OperationResult removeCredential(CredentialKey key, String type) {
        return getCredentialService().removeCredential(key, type);
    }
    
    @Override
    public List<Credential> listCredentials(String type) {
        // Builds a new list with the same size and order as the one returned; a null list is
        // passed back as null.
        List<Credential> secureCredentials = getCredentialService().listCredentials(type);
        
        if (null == secureCredentials) {
            return null;
        }
        
        try {
            List<Credential> credentials = new ArrayList<>(secureCredentials.size());
            for (Credential secureCredential : secureCredentials) {
                // Null entries and entries without a password are copied unchanged instead of
                // being decoded.
                if (null == secureCredential || null == secureCredential.getPassword()) {
                    credentials.add(secureCredential);
                    continue;
                }
                // One entry that cannot be decoded or decrypted aborts the whole list with a
                // RuntimeException.
                byte[] cipherText = Hex.decodeHex(secureCredential.getPassword().toCharArray());
                byte[] plainText = Encryption.decrypt(cipherText, getClientPrivateKey(), getClientAlgorithm());
                credentials.add(new Credential(secureCredential.getKey(), new String(plainText)));
            }
            return credentials;
        } catch (EncryptionException e) {
            throw new RuntimeException(e);
        } catch (DecoderException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public String interfaceVersion() {
        // Version queries carry no secret, so they are passed straight through.
        return getCredentialService().interfaceVersion();
    }
    
    @Override
    public String releaseVersion() {
        return getCredentialService().releaseVersion();
    }
    
    protected ConfigBundle getContext() {
        return context;
    }
    
    public void setContext(ConfigBundle config) {
        this.context = config;
    }
    
    protected PublicKey getServerPublicKey() {
        return serverPublicKey;
    }
    
    protected void setServerPublicKey(PublicKey serverPublicKey) {
        this.serverPublicKey = serverPublicKey;
    }
    
    protected CredentialService getCredentialService() {
        return credentialService;
    }
    
    public void setCredentialService(CredentialService credentialService) {
        this.credentialService = credentialService;
    }
    
    protected String getServerAlgorithm() {
        return serverAlgorithm;
    }
    
    protected void setServerAlgorithm(String serverAlgorithm) {
        this.serverAlgorithm = serverAlgorithm;
    }

    protected PrivateKey getClientPrivateKey() {
        return clientPrivateKey;
    }

    protected void setClientPrivateKey(PrivateKey clientPrivateKey) {
        this.clientPrivateKey = clientPrivateKey;
    }

    protected String getClientAlgorithm() {
        return clientAlgorithm;
    }

    protected void setClientAlgorithm(String clientAlgorithm) {
        this.clientAlgorithm = clientAlgorithm;
    }
}

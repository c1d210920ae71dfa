/*
 * Service-side end of the encrypted credential exchange: it decrypts incoming passwords, hands the
 * plain credential to a CredentialPersistenceManager, and re-encrypts passwords on the way out.
 * After setContext, setCredentialManager and init, addCredential decrypts with the server private
 * key, while getCredential and listCredentials encrypt with the client public key, so each
 * direction uses its own key pair. Store, encryption and hex failures are logged, not thrown: add
 * and remove return a FAILED OperationResult, and reads return null.
 */
package com.soltevo.common.credentials.service;

import com.soltevo.common.credentials.Credential;
import com.soltevo.common.credentials.CredentialKey;
import com.soltevo.common.credentials.CredentialPersistenceException;
import com.soltevo.common.credentials.CredentialPersistenceManager;
import com.soltevo.common.encryption.Encryption;
import com.soltevo.common.encryption.EncryptionException;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.StringUtils;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class LocalCredentialService implements CredentialService {
    static final private NALogger LOGGER = NALogger.getLogger(LocalCredentialService.class);
    
    private ConfigBundle context;
    /**
     * Loaded in init; decrypts the hex ciphertext that clients send to addCredential.
     */
    private PrivateKey serverPrivateKey;
    /**
     * Loaded in init; encrypts the passwords that getCredential and listCredentials return.
     */
    private PublicKey clientPublicKey;
    private String serverAlgorithm;
    private String clientAlgorithm;
    /**
     * Receives and returns plain passwords; init does not check it, so it must be set before the
     * first credential call.
     */
    private CredentialPersistenceManager credentialManager;
    
    /**
     * Checks all four settings before loading any key and gathers every empty property into one
     * exception message, one per line; then it loads the server private key with its algorithm,
     * and the client public key.
     */
    public void init() {
        if (null != getContext()) {
            String serverPrivateKey = CredentialServiceConstants.SERVER_PRIVATE_KEY_PATH.lookup(getContext());
            String serverAlgorithm = CredentialServiceConstants.SERVER_ENCRYPTION_ALGORITHM.lookup(getContext());
            String clientPublicKey = CredentialServiceConstants.CLIENT_PUBLIC_KEY_PATH.lookup(getContext());
            String clientAlgorithm = CredentialServiceConstants.CLIENT_ENCRYPTION_ALGORITHM.lookup(getContext());
            
            String errors = "";
            String lineSeparator = System.getProperty("line.separator");
            
            if (StringUtils.isEmpty(serverPrivateKey)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialServiceConstants.SERVER_PRIVATE_KEY_PATH.getProperty()) + lineSeparator;
            }
            if (StringUtils.isEmpty(serverAlgorithm)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialServiceConstants.SERVER_ENCRYPTION_ALGORITHM.getProperty()) + lineSeparator;
            }
            if (StringUtils.isEmpty(clientPublicKey)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialServiceConstants.CLIENT_PUBLIC_KEY_PATH.getProperty()) + lineSeparator;
            }
            if (StringUtils.isEmpty(clientAlgorithm)) {
                errors += LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY, CredentialServiceConstants.CLIENT_ENCRYPTION_ALGORITHM.getProperty()) + lineSeparator;
            }
            if (!StringUtils.isEmpty(errors)) {
                throw new RuntimeException(errors);
            }
            
            try {
                // Here the key is loaded before the algorithm field is set, so the error message
                // below uses the local values instead of the getters.
                setServerPrivateKey(Encryption.getPrivateKeyFromFile(serverPrivateKey, serverAlgorithm));
                setServerAlgorithm(serverAlgorithm);
            } catch (EncryptionException e) {
                throw new RuntimeException(LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PRIVATE_KEY, e, serverPrivateKey, serverAlgorithm));
            }
            
            try {
                setClientPublicKey(Encryption.getPublicKeyFromFile(clientPublicKey));
                setClientAlgorithm(clientAlgorithm);
            } catch (EncryptionException e) {
                throw new RuntimeException(LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PUBLIC_KEY, e, clientPublicKey, clientAlgorithm));
            }
        } else {
            throw new RuntimeException(LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_CONTEXT_NOT_SET));
        }
    }
    
    @Override
    public OperationResult addCredential(Credential credential, String type) {
        // The result starts out COMPLETE, and errorResult changes it to FAILED if any step below
        // fails.
        OperationResult result = new OperationResult();
        result.setState(OperationState.COMPLETE);
        
        try {
            // Expects the hex ciphertext that CredentialClient produces; a plain password such as
            // "secret" fails to decode and yields a FAILED result instead of an exception.
            byte[] cipherText = Hex.decodeHex(credential.getPassword().toCharArray());
            
            byte[] plainText = Encryption.decrypt(cipherText, getServerPrivateKey(), getServerAlgorithm());
            
            Credential localCredential = new Credential(credential.getKey(), new String(plainText));
            
            // Reached only after decryption succeeds, so nothing is stored for a malformed
            // request.
            getCredentialManager().addCredential(localCredential, type);
        } catch (CredentialPersistenceException e) {
            // All three failure kinds log the same message key with the credential key, the type
            // and the exception text.
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_ADD_CREDENTIAL, e, credential.getKey(), type, e.getMessage());
            errorResult(result, e);
        } catch (EncryptionException e) {
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_ADD_CREDENTIAL, e, credential.getKey(), type, e.getMessage());
            errorResult(result, e);
        } catch (DecoderException e) {
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_ADD_CREDENTIAL, e, credential.getKey(), type, e.getMessage());
            errorResult(result, e);
        }

        return result;
    }
    
    @Override
    public Credential getCredential(CredentialKey key, String type) {
        
        try {
            // Store and encryption errors are logged and answered with null, the same answer as
            // for a missing credential, so a caller cannot tell the two apart.
            Credential credential = getCredentialManager().retrieveCredential(key, type);
            
            // The store gives a missing credential a null password.
            if (null == credential.getPassword()) {
                return null;
            }
            
            // Encrypts with the client public key, so only the holder of the client private key
            // can read the returned password.
            byte[] secret = Encryption.encrypt(credential.getPassword().getBytes(), getClientPublicKey(), getClientAlgorithm());
            
            return new Credential(credential.getKey(), new String(Hex.encodeHex(secret)));
        } catch (CredentialPersistenceException e) {
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_GET_CREDENTIAL, e, key, type, e.getMessage());
        } catch (EncryptionException e) {
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_GET_CREDENTIAL, e, key, type, e.getMessage());
        }
        return null;
    }
    
    @Override
    public OperationResult removeCredential(CredentialKey key, String type) {
        OperationResult result = new OperationResult();
        result.setState(OperationState.COMPLETE);
        
        try {
            // Only the persistence step can fail here, because there is no password to decrypt.
            getCredentialManager().removeCredential(key, type);
        } catch (CredentialPersistenceException e) {
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_REMOVE_CREDENTIAL, e, key, type, e.getMessage());
            errorResult(result, e);
        }

        return result;
    }
    
    @Override
    public List<Credential> listCredentials(String type) {
        

        try {
            List<Credential> credentials = getCredentialManager().listCredentials(type);
            
            if (null == credentials) {
                return null;
            }
            
            // The output keeps the input's order and size; one failed encryption discards the
            // whole list, and null is returned after logging.
            List<Credential> secureCredentials = new ArrayList<>(credentials.size());
            for (Credential credential : credentials) {
                secureCredentials.add(encryptCredential(credential));
            }
            return secureCredentials;
        } catch (CredentialPersistenceException e) {
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LIST_CREDENTIALS, e, type, e.getMessage());
        } catch (EncryptionException e) {
            LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LIST_CREDENTIALS, e, type, e.getMessage());
        }
        
        return null;
    }
    
    /**
     * Null entries and entries with a null password are returned unchanged, so they reach the
     * client unencrypted, and the client then passes them through without decoding.
     */
    private Credential encryptCredential(Credential credential) throws EncryptionException {
        if (null == credential || null == credential.getPassword()) {
            return credential;
        }
        byte[] secret = Encryption.encrypt(credential.getPassword().getBytes(), getClientPublicKey(), getClientAlgorithm());
        return new Credential(credential.getKey(), new String(Hex.encodeHex(secret)));
    }

    @Override
    public String interfaceVersion() {
        // Read from the context at call time and not stored by init.
        return CredentialServiceConstants.INTERFACE_VERSION.lookup(getContext());
    }
    
    @Override
    public String releaseVersion() {
        return CredentialServiceConstants.RELEASE_VERSION.lookup(getContext());
    }
    
    /**
     * Adds one ERROR LogMessage that holds the exception text, appending it to any existing
     * messages instead of replacing them, and then marks the result FAILED. It is called from
     * catch blocks after the state has already been set to COMPLETE.
     */
    protected void errorResult(OperationResult result, Exception e) {
        List<LogMessage> messages = new ArrayList<>();
        messages.add(new LogMessage(LogLevel.ERROR, LocalCredentialService.class.getName(),MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR,new Object[]{e.getMessage()}));
        if (null != result.getMessages()) {
            result.getMessages().addAll(messages);
        } else {
            result.setMessages(messages);
        }
        result.setState(OperationState.FAILED);
    }
    
    protected ConfigBundle getContext() {
        return context;
    }
    
    public void setContext(ConfigBundle config) {
        this.context = config;
    }
    
    protected PrivateKey getServerPrivateKey() {
        return serverPrivateKey;
    }
    
    protected void setServerPrivateKey(PrivateKey serverPrivateKey) {
        this.serverPrivateKey = serverPrivateKey;
    }
    
    protected CredentialPersistenceManager getCredentialManager() {
        return credentialManager;
    }
    
    public void setCredentialManager(CredentialPersistenceManager credentialManager) {
        this.credentialManager = credentialManager;
    }
    
    protected String getServerAlgorithm() {
        return serverAlgorithm;
    }
    
    protected void setServerAlgorithm(String serverAlgorithm) {
        this.serverAlgorithm = serverAlgorithm;
    }
    
    protected PublicKey getClientPublicKey() {
        return clientPublicKey;
    }

    protected void setClientPublicKey(PublicKey clientPublicKey) {
        this.clientPublicKey = clientPublicKey;
    }

    protected String getClientAlgorithm() {
        return clientAlgorithm;
    }

    protected void setClientAlgorithm(String clientAlgorithm) {
        this.clientAlgorithm = clientAlgorithm;
    }
    
}

package com.soltevo.common.credentials;

import com.soltevo.common.encryption.EncryptionException;
import com.soltevo.common.encryption.SymmetricEncryption;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * 
 * Abstract implementation of {@link com.soltevo.common.credentials.CredentialPersistenceManager}
 * Provides credential storage, retrieval and removal.
 * Credentials can be validated before storage using a list of {@link com.soltevo.common.credentials.CredentialValidator}
 * 
 */
public abstract class CredentialPersistenceManager  {
	
	private static final NALogger LOGGER = NALogger.getLogger(CredentialPersistenceManager.class);
	
	/**
	 * List of validators
	 */
	private List<CredentialValidator> validators;

	/**
	 * Context
	 */
	private ConfigBundle context;
	
	/**
	 * Symmetric algorithm used to encrypt credentials
	 */
	private String symmetricAlgorithm;
	
	/**
	 * True if credentials will be stored in a case insensitive manner
	 */
	private boolean caseInsensitive;
	
	/**
	 * Initialize configuration and create new instances of all defined {@link CredentialValidator}s
	 * @throws CredentialPersistenceException thrown if initialization fails
	 */
    public void init() throws CredentialPersistenceException {
    	loadConfiguration();
		loadValidators(getContext());
	}
    
    /**
     * Add a new credential
     * @param credential credential to be persisted
     * @param type type of credential (not null)
     * @throws CredentialPersistenceException 
     */
    public void addCredential(Credential credential, String type) throws CredentialPersistenceException {
    	if( null == credential || null == credential.getKey() || StringUtils.isEmpty(type)) {
    		throw new CredentialPersistenceException(LOGGER.warn( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_ERROR_INVALID_INPUTS));
    	}
    	
    	for( CredentialValidator validator : getValidators() )  {
    		if( validator.getType().equalsIgnoreCase(type) && !validator.isValid(credential)) {
    			throw new CredentialPersistenceException(
    					LOGGER.warn(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_ERROR_VALIDATION_FAILED, credential, type, validator.getClass().getName()     					));
    		}
    		
    	}
    	
    	persistCredentialToStore(credential, type);
    }

  
    /**
     * Retrieve credential
     * @param key key of credential to retrieve
     * @param type credential type
     * @return retrieved credential
     * @throws CredentialPersistenceException
     */
    public Credential retrieveCredential(CredentialKey key, String type) throws CredentialPersistenceException {
    	validateKeyAndType(key,  type);

    	String password = retreivePasswordFromStore(key, type);
    	    	
    	return new Credential(key, password);
    }
    
    /**
     * Remove credential
     * @param key key of credential to remove
     * @param type credential type
     * @throws CredentialPersistenceException
     */
    public void removeCredential(CredentialKey key, String type) throws CredentialPersistenceException {
    	validateKeyAndType(key,  type);

    	if( null != retreivePasswordFromStore(key, type) ) {
    		removeCredentialFromStore(key, type);
    	}
    }

    /**
     * Retrieve a list of stored credentials matching a type
     * @param type credential type (null if all)
     * @return list of stored credentials matching a type
     * @throws CredentialPersistenceException
     */
    public List<Credential> listCredentials(String type) throws CredentialPersistenceException {
    	return listCredentialsFromStore(type);
    }


	/**
     * Persist Credential to the store
     * @param credential credential to persist
     * @param type credential type
     * @throws CredentialPersistenceException
     */
    abstract protected void persistCredentialToStore(Credential credential, String type) throws CredentialPersistenceException;

    /**
     * Remove a credential from the store
     * @param key key of credential to remove
     * @param type credential type
     * @throws CredentialPersistenceException
     */
    abstract protected void removeCredentialFromStore(CredentialKey key, String type) throws CredentialPersistenceException;


    /**
     * Retrieve a password that matches key/type from store
     * @param key key to match
     * @param type type to match
     * @return password that matches key/type
     * @throws CredentialPersistenceException
     */
    abstract protected String retreivePasswordFromStore(CredentialKey key, String type) throws CredentialPersistenceException;
    
	/**
	 * Retrieve a list of stored credentials matching a type
	 * @param type credential type (null if all)
	 * @return list of stored credentials matching a type
	 * @throws CredentialPersistenceException
	 */	    
    abstract protected List<Credential> listCredentialsFromStore(String type) throws CredentialPersistenceException;
    
    /**
     * Encrypt given string
     * @param original original (clear) string to encrypt
     * @return encrypted credential
     * @throws CredentialPersistenceException
     */
    protected String encrypt(String original) throws CredentialPersistenceException {
    	if( null == original ) {
    		return null;
    	}
    	
    	try {
	    	String passwordHex = CredentialConstants.ENCRYPTION_PASSWORD.lookup(getContext());
	    	byte[] secret = Hex.decodeHex( passwordHex.toCharArray() );
	    	byte[] encrypted = SymmetricEncryption.encrypt( getSymmetricAlgorithm(), secret, original);
	    	
	    	return String.valueOf(Hex.encodeHex(encrypted));
	    	
    	}
    	catch( EncryptionException e ) {
    		throw new CredentialPersistenceException(e);
    	}
    	catch( DecoderException e ) {
    		throw new CredentialPersistenceException(e);
    	}
    }
    
    /**
     * Decrypt given string
     * @param encrypted encrypted string to de-crypt
     * @return decrypted (clear) credential
     * @throws CredentialPersistenceException
     */
    protected String decrypt(String encrypted) throws CredentialPersistenceException {
    	if( null == encrypted ) {
    		return null;
    	}
    	
    	try {
    		String passwordHex = CredentialConstants.ENCRYPTION_PASSWORD.lookup(getContext());
    		byte[] secret = Hex.decodeHex( passwordHex.toCharArray() );
    		byte[] encryptedBytes=  Hex.decodeHex( encrypted.toCharArray() );
    		
    		return SymmetricEncryption.decrypt( getSymmetricAlgorithm(), secret, encryptedBytes );
    	}
    	catch( EncryptionException e ) {
    		throw new CredentialPersistenceException(e);
    	}
    	catch( DecoderException e ) {
    		throw new CredentialPersistenceException(e);
    	}    	
    }
    
    /**
     * Load configuration
     * @throws CredentialPersistenceException
     */
    protected void loadConfiguration() throws CredentialPersistenceException {
    	
       	String passwordHex = CredentialConstants.ENCRYPTION_PASSWORD.lookup(getContext());
       	String algorithm = CredentialConstants.ENCRYPTON_ALGORITHM.lookup(getContext());


       	if( null == passwordHex || StringUtils.isEmpty(passwordHex)) {
       		throw new CredentialPersistenceException(
       				LOGGER.error( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_SECRET_KEY_NOT_DEFINED));
       	}

       	if( null == algorithm || StringUtils.isEmpty(algorithm)) {
       		throw new CredentialPersistenceException(
       				LOGGER.error(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_ALGORITHM_NOT_DEFINED));
       	}
       	
       	setSymmetricAlgorithm(algorithm);
       	
       	boolean insensitive = CredentialConstants.CASE_INSENSITVIE.lookup(getContext());
       	setCaseInsensitive(insensitive);
    }
    
    /**
     * Create instances of all defined {@link CredentialValidator}s
     * @param config configuration
     * @throws CredentialPersistenceException
     */
    protected void loadValidators(ConfigBundle config) throws CredentialPersistenceException {
    	
    	int index = 1;
    	String className= null;
    	while( null != (className = config.getProperty(CredentialConstants.CONFIG_KEY_PREFIX_VALIDATORS + index))) {
    		 String property = CredentialConstants.CONFIG_KEY_PREFIX_VALIDATORS + (index++);
    		 
    		 try {
    			 
    			 Class<?> validator = Class.forName(className);
    			 
				 if( !ClassUtils.typeAssignableFrom(CredentialValidator.class, validator) ) {
					 LOGGER.error( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_INVALID_VALIDATOR_CLASS,
    							property, className, CredentialValidator.class.getName() );    					 
					 continue;
				 }
		      			 
				 getValidators().add( (CredentialValidator)validator.newInstance() );

			} catch (ClassNotFoundException e) {
				throw new CredentialPersistenceException(e);
			} catch (InstantiationException e) {
				throw new CredentialPersistenceException(e);
			} catch (IllegalAccessException e) {
				throw new CredentialPersistenceException(e);
			}

    	}
    	
    	LOGGER.debug( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_INFO_LOADED_VALIDATORS, getValidators().size()); 
    }
    
    /**
     * Validate that input credential key and type are defined 
     * @param key credential key to validate
     * @param type credential type to validate
     * @throws CredentialPersistenceException thrown if key and type do not pass validation
     */
    protected void validateKeyAndType(CredentialKey key, String type) throws CredentialPersistenceException {
    	if( null == key || StringUtils.isEmpty(type)) {
    		throw new CredentialPersistenceException(LOGGER.warn(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_ERROR_INVALID_INPUTS));
    	}
    }
    
    protected List<CredentialValidator> getValidators() {
    	if( null == validators) {
    		validators = new ArrayList<CredentialValidator>();
    	}
    	return validators;
    }

	protected void setValidators(List<CredentialValidator> validators) {
		this.validators = validators;
	}

	protected ConfigBundle getContext() {
		return context;
	}

	public void setContext(ConfigBundle context) {
		this.context = context;
	}

	protected String getSymmetricAlgorithm() {
		return symmetricAlgorithm;
	}

	protected void setSymmetricAlgorithm(String symmetricAlgorithm) {
		this.symmetricAlgorithm = symmetricAlgorithm;
	}

	protected boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	protected void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}    
}

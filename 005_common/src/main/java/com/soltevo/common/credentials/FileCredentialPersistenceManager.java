package com.soltevo.common.credentials;

import com.soltevo.common.encryption.EncryptionException;
import com.soltevo.common.encryption.SymmetricEncryption;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.ho.yaml.Yaml;
import org.ho.yaml.YamlEncoder;

/**
 * {@link com.soltevo.common.credentials.CredentialPersistenceManager} that stores data in a file
 * Credentials are stored in a simple yaml file 
 *
 */
public class FileCredentialPersistenceManager extends CredentialPersistenceManager {
	
	private static final NALogger LOGGER = NALogger.getLogger(FileCredentialPersistenceManager.class);
	
	private static final String PERSISTENCE_FILE_ALGORITHM = "AES";
	private static final byte[] PERSISTENCE_FILE_SECRET_KEY = new byte[] {0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0	}; 

	
	
	/**
	 * File location of credential persistent storage
	 */
	private String persistentFilePath;
	
	/**
	 * List of credentials in the file
	 */
	private List<PersistentFileCredential> credentialList = new ArrayList<PersistentFileCredential>();
	
	/**
	 * Constructor
	 */
	public FileCredentialPersistenceManager() {
		
	}
	

	/* (non-Javadoc)
	 * @see com.soltevo.common.credentials.CredentialPersistenceManager#init()
	 */
	@Override
	public void init() throws CredentialPersistenceException {

		super.init();

	}
	
	/* (non-Javadoc)
	 * @see com.soltevo.common.credentials.CredentialPersistenceManager#persistCredentialToStore(com.soltevo.common.credentials.Credential, java.lang.String)
	 */
	@Override
	protected synchronized void persistCredentialToStore(Credential credential, String type) throws CredentialPersistenceException {
		
		if( null != retreivePasswordFromStore( credential.getKey(), type) ) {
			/**
			 * Remove any existing one 
			 */
			LOGGER.debug( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_READDING_CREDENTIAL, credential.getKey().getKey(), type);
			removeCredential( credential.getKey(), type );
		}
		
		   PersistentFileCredential persistentCredential = new PersistentFileCredential();
			persistentCredential.setKey( credential.getKey() );
			persistentCredential.setType( type );
			persistentCredential.setPassword( encrypt(credential.getPassword() ) );				
			
			loadCredentialStorage();
			addCredentialToList(persistentCredential);
			writeCredentialStorage();
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.credentials.CredentialPersistenceManager#removeCredentialFromStore(com.soltevo.common.credentials.CredentialKey, java.lang.String)
	 */
	@Override
	protected synchronized void removeCredentialFromStore(CredentialKey key, String type) throws CredentialPersistenceException {
		
		PersistentFileCredential persistentCredential = new PersistentFileCredential();
		persistentCredential.setKey( key );
		persistentCredential.setType( type );			

		loadCredentialStorage();
		
		if( containsCredential( persistentCredential ) ) {
			removeCredentialFromList(persistentCredential);			
			writeCredentialStorage();
		}
		else {
			LOGGER.info( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_CREDENTIAL_DOES_NOT_EXIST, key.getKey(), type );
		}
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.credentials.CredentialPersistenceManager#retreivePasswordFromStore(com.soltevo.common.credentials.CredentialKey, java.lang.String)
	 */
	@Override
	protected synchronized String retreivePasswordFromStore(CredentialKey key, String type) throws CredentialPersistenceException {
		
		String password = null;
		PersistentFileCredential persistentCredential = new PersistentFileCredential();
		persistentCredential.setKey( key );
		persistentCredential.setType( type );			
		
		/**
		 * First try to just load it from memory
		 * Otherwise, load it from persistent storage 
		 */
		password = getPasswordFromCredentialList( persistentCredential );
		if( null == password ) {
			loadCredentialStorage();
			password = getPasswordFromCredentialList( persistentCredential );
		}
		
		return password;
	}
	
    /* (non-Javadoc)
     * @see com.soltevo.common.credentials.CredentialPersistenceManager#listCredentialsFromStore(java.lang.String)
     */
    @Override
	protected synchronized List<Credential> listCredentialsFromStore(String type) throws CredentialPersistenceException {
    	
    	loadCredentialStorage();
    	
		List<Credential> credentials = new ArrayList<Credential>();
		
		for( PersistentFileCredential current : getCredentialList() ) {
			if( !StringUtils.isEmpty(type) && !current.getType().equalsIgnoreCase(type) ) {
				continue;
			}
			
			credentials.add(new Credential( current.getKey(), "" ));
		}
		
		return credentials;
	}
	
    /* (non-Javadoc)
     * @see com.soltevo.common.credentials.CredentialPersistenceManager#loadConfiguration()
     */
    @Override
	protected void loadConfiguration() throws CredentialPersistenceException {
    	super.loadConfiguration();

       	if( StringUtils.isEmpty( getPersistentFilePath())) {
       		String filePath = CredentialConstants.PERSISTENCE_FILE_PATH.lookup(getContext());
       		if( null == filePath || StringUtils.isEmpty(filePath)) {
       			throw new CredentialPersistenceException(
       					LOGGER.error( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_FILE_CONFIGURATION_ERROR_PERSISTENT_FILE_PATH_NOT_DEFINED));

       		}
       		
       		setPersistentFilePath(filePath);
       	}
		
    }
    
    /**
     * Write credential list to persistent storage file
     * Storage file is encrypted (Symmetric)
     * @throws CredentialPersistenceException
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV")
	protected synchronized void writeCredentialStorage() throws CredentialPersistenceException {
    	
    	File file = new File( getPersistentFilePath() );
    	
    	if( getCredentialList().isEmpty() ) {
    		if( file.exists() ) {
    			file.delete();
    		}
    		LOGGER.debug(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_EMPTY_CREDENTIAL_LIST); 
    		return;
    	}
    	
    	YamlEncoder encoder = null;
    	
    	try {
    		
    		/**
    		 * Encrypted output stream to output file
    		 */
			Cipher cipher = SymmetricEncryption.getCipher(PERSISTENCE_FILE_ALGORITHM, PERSISTENCE_FILE_SECRET_KEY, Cipher.ENCRYPT_MODE );
			OutputStream stream = new CipherOutputStream( new FileOutputStream(file), cipher);
			
			/**
			 * Serialize in YAML format
			 */
			encoder = new YamlEncoder(stream);
			
			for( PersistentFileCredential current : getCredentialList() ) {
				encoder.writeObject(current);
			}
			
			LOGGER.debug( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_PERSISTED_CREDENTIALS, getCredentialList().size());
			
			getCredentialList().clear();
		} catch (FileNotFoundException e) {
			throw new CredentialPersistenceException(e);
		} catch (EncryptionException e) {
			throw new CredentialPersistenceException(e);
		}
		finally {
			if( null != encoder ) {
				encoder.close();
			}
		}
    	
    }
    
    /**
     * Loads a list of credential from storage
     * @throws CredentialPersistenceException
     */
    protected synchronized void loadCredentialStorage() throws CredentialPersistenceException {
    	File file = new File( getPersistentFilePath() );
    	
    	if( !file.exists() || !file.isFile() || 0 == file.length() ) {
    		LOGGER.warn(MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_PERSISTENT_FILE_DOES_NOT_EXIST, getPersistentFilePath());
    		return;
    	}
    	
    	InputStream stream = null;
    	try {
    		
    		/**
    		 * Encrypted input stream from file
    		 */
	         Cipher cipher = SymmetricEncryption.getCipher(PERSISTENCE_FILE_ALGORITHM, PERSISTENCE_FILE_SECRET_KEY, Cipher.DECRYPT_MODE );
	         stream = new CipherInputStream( new FileInputStream(file), cipher);
	         
	         /**
	          * Read/de-serialize all credentials from stream
	          */		
	          getCredentialList().clear();			
			for( PersistentFileCredential current : Yaml.loadStreamOfType(stream,  PersistentFileCredential.class ) ) {
				getCredentialList().add(current);		
			}
			
			LOGGER.debug( MsgKey.CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_RETRIEVED_CREDENTIALS, getCredentialList().size());
			
    	} catch (EncryptionException e) {
			throw new CredentialPersistenceException(e);
		} catch (FileNotFoundException e) {
			throw new CredentialPersistenceException(e);
		} finally {
			if( null != stream ) {
				try {
					stream.close();
				} catch (IOException e) {
					// nothing more can be done when closing fails
				}
			}
		}		
    }

	
    /**
     * Get password of the credential matching comparisonCredential from the current persistent list of credentials in memory
     * @param comparisonCredential comparisonCredential to match
     * @return password matching comparisonCredential, null if not found
     * @throws CredentialPersistenceException 
     */
	protected synchronized String getPasswordFromCredentialList(PersistentFileCredential comparisonCredential) throws CredentialPersistenceException {
		
		String password = null;

    	for( PersistentFileCredential current : getCredentialList() ) {    		
    		if( equalCredentials( current, comparisonCredential ) )  {
    			return decrypt(current.getPassword() );
    		}
    	}		
    	
    	return null;
	}

	/**
	 * Checks if the current list of credentials in memory contains a specified credential
	 * @param credential credential to look for
	 * @return true if a matching credential is in the list
	 */
	protected synchronized boolean containsCredential( PersistentFileCredential credential ) {
		
    	for( PersistentFileCredential current : getCredentialList() ) {    		
    		if( equalCredentials( current, credential ) )  {
    			return true;
    		}
    	}		
    	
    	return false;
	}
	
	protected boolean equalCredentials(PersistentFileCredential credential1, PersistentFileCredential credential2) {
		if( isCaseInsensitive() && credential1.equalsIgnoreCase(credential2) ) {
			return true;
		}
		
		if( !isCaseInsensitive() && credential1.equals(credential2) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the index of a particular credential
	 * @param credential credential to look for
	 * @return index of the matching credential, -1 if not found
	 */
	protected synchronized int indexOfCredential(PersistentFileCredential credential) {
		for( int i = 0; i < getCredentialList().size(); i++ ) {
			PersistentFileCredential current = getCredentialList().get(i);
			if( equalCredentials( current, credential )) {
				return i;
			}
		}		

		return -1;
	}

	/**
	 * Add a credential to the credential list
	 * @param credential credential to add
	 */
	protected synchronized void addCredentialToList(PersistentFileCredential credential) {
		int index = indexOfCredential(credential);
		if( index != -1 ) {
			getCredentialList().get(index).setPassword( credential.getPassword());
		}
		else {
			getCredentialList().add( credential );
		}
		
	}
	
	/**
	 * Remove the specified credential from the credential list
	 * @param credential
	 */
	protected synchronized void removeCredentialFromList(PersistentFileCredential credential) {
		int index = indexOfCredential(credential);
		if( index != -1 ) {
			getCredentialList().remove(index);
		}
	}
	
	protected String getPersistentFilePath() {
		return persistentFilePath;
	}

	public void setPersistentFilePath(String persistentFilePath) {
		this.persistentFilePath = persistentFilePath;
	}


	protected List<PersistentFileCredential> getCredentialList() {
		return credentialList;
	}


	protected void setCredentialList(List<PersistentFileCredential> credentialList) {
		this.credentialList = credentialList;
	}

	
}

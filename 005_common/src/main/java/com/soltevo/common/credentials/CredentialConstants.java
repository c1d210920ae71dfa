package com.soltevo.common.credentials;

import com.soltevo.common.util.ConfigProperty;

/**
 * Common constants for credentials 
 */
public interface CredentialConstants {
	
	/**
	 * Name of the property to specify the encryption algorithm (symmetric)
	 */
	ConfigProperty<String> ENCRYPTON_ALGORITHM =  ConfigProperty.stringProperty("credential.symmetric.algorithm", "AES");
	
	/**
	 * Name of the property to specify the symmetric key used for  encrypting credentials
	 */
	ConfigProperty<String> ENCRYPTION_PASSWORD = ConfigProperty.stringProperty("credential.symmetric.password");
	
	
	/**
	 * Name of the property under which to specify the file path for a CredentialPersistenceManager of type file
	 */
	ConfigProperty<String> PERSISTENCE_FILE_PATH = ConfigProperty.stringProperty("credential.persistence.file.path");

	/**
	 * Name of the property under which to toggle case sensitiveness of credentials
	 * (key, type)
	 */
	ConfigProperty<Boolean> CASE_INSENSITVIE = ConfigProperty.booleanProperty("credential.case.insensitive", false);
	

	/**
	 * Prefix for the properties under which CredentialValidator class names can be specified.
	 * One class per property, the prefix followed by an index starting at 1
	 */
	String CONFIG_KEY_PREFIX_VALIDATORS = "credential.validator.";
}

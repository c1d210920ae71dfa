package com.soltevo.common.credentials;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Credential object
 * encapsulates a key and password.
 * JAXB binds its fields, as its setters are not public.
 */

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class Credential {

	/**
	 * Key for credential record
	 */
	private CredentialKey key;
	
	/**
	 * Actual password (In clear / no encryption)
	 */
	private String password;
	
	/**
	 * Constructor
	 * @param key key value of the credential
	 * @param password actual password (in clear / no encryption)
	 */
	public Credential(CredentialKey key, String password) {
		setKey(key);
		setPassword(password);
	}
	
	/**
	 * Constructor
	 */
	protected Credential() {
		
	}
	

	/**
	 * Get the key value of the credential
	 * @return key value
	 */
	public CredentialKey getKey() {
		return key;
	}

	/**
	 * Set the key value of the credential 
	 * @param key key value
	 */
	protected void setKey(CredentialKey key) {
		this.key = key;
	}

	/**
	 * Get the actual credential password (in clear / no encryption)
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set the actual credential password (in clear / no encryption)
	 * @param password password
	 */
	protected void setPassword(String password) {
		this.password = password;
	}


 
}

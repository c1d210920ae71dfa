package com.soltevo.common.credentials;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlType;

/**
 * Credential key object.
 * 
 * 
 * A class for key of a {@link Credential}
 * 
 */

@XmlType
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
public class CredentialKey {

	/**
	 * An array of strings that compose this key
	 */
	private String[] key;

	/**
	 * Constructor
	 */
	public CredentialKey() {

	}

	/**
	 * Constructor
	 * @param key an array of strings that compose this key
	 */
	public CredentialKey(String... key) {
		setKey(key);
	}

	/**
	 * Get the credential key
	 * @return an array of strings that compose this key
	 */
	public String[] getKey() {
		return key;
	}

	/**
	 * Set the credential key
	 * @param key an array of strings that compose this key
	 */
	public void setKey(String... key) {
		this.key = key;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof CredentialKey) ) {
			return false;
		}
		
		CredentialKey other = (CredentialKey)obj;
		return Arrays.equals(getKey(),  other.getKey() );
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode( getKey() );
	}
	

}

package com.soltevo.common.credentials;

/**
 * Credential object persisted in a file
 *
 */
public class PersistentFileCredential {
	
	
	/**
	 * Credential key
	 */
	private CredentialKey key;
	
	/**
	 * Type of credential
	 */
	private String type;
	
	/**
	 * Credential password
	 */
	private String password;
	
	/**
	 * Constructor
	 */
	public PersistentFileCredential() {
		
	}

	/**
	 * Get credential key
	 * @return credential key
	 */
	public CredentialKey getKey() {
		return key;
	}

	/**
	 * Set credential key
	 * @param key credential key
	 */
	public void setKey(CredentialKey key) {
		this.key = key;
	}

	/**
	 * Get credential type
	 * @return credential type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Set credential type
	 * @param type credential type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Get credential password
	 * @return credential password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set credential password
	 * @param password credential password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Persistent credentials are equal if they are of the same type (ignoring case) and their keys are equal (case-sensitive)
	 */
	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof PersistentFileCredential) )  {
			return false;
		}
		PersistentFileCredential other = (PersistentFileCredential)obj;

		if( this.getKey().equals(other.getKey() ) && this.getType().equalsIgnoreCase(other.getType())  ) {
			return true;
		}
		
		return false;
	}

	public boolean equalsIgnoreCase( PersistentFileCredential other ) {
		
		if( this.getKey().getKey().length != other.getKey().getKey().length ) {
			return false;
		}

		for( int i = 0; i < this.getKey().getKey().length; i++ ) {
			if( !this.getKey().getKey()[i].equalsIgnoreCase(other.getKey().getKey()[i])) {
				return false;
			}
		}
		
		if( !this.getType().equalsIgnoreCase(other.getType())) {
			return false;
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.getKey().hashCode() + caseInsensitiveHash(this.getType());
	}

	private static int caseInsensitiveHash(String s) {
		int h = 0;
		for( int i = 0; i < s.length(); i++ ) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}
		
}

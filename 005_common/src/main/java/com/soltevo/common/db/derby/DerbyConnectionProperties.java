package com.soltevo.common.db.derby;

/**
 * Settings of a connection to an embedded Derby database: its name and whether the first connection
 * creates it. The embedded database takes no user and password.
 */
public class DerbyConnectionProperties {

	private boolean createDatabase;
	private String databaseName;

	public boolean getCreateDatabase() {
		return createDatabase;
	}

	public void setCreateDatabase(boolean createDatabase) {
		this.createDatabase = createDatabase;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * @return null: no user
	 */
	public String getUser() {
		return null;
	}

	/**
	 * @return null: no password
	 */
	public String getPassword() {
		return null;
	}
}

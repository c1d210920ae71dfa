package com.soltevo.common.db.derby;

/**
 * Settings of a connection to an embedded Derby database: its name, whether the first connection
 * creates it, and the user and password (null for none).
 */
public class DerbyConnectionProperties {

    private boolean createDatabase;
    private String databaseName;
    private String user;
    private String password;

    public DerbyConnectionProperties() {
    }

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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Runs an embedded Derby database inside the current JVM. startDatabase points derby.system.home
 * at the storage location and loads the embedded driver once. Connections then come from a
 * configured EmbeddedDataSource or from DriverManager with a jdbc:derby URL, and shutdown closes
 * the crashdb database. The start, shutdown and location methods are synchronized on the instance
 * because they share the driver field. The storage location must be set before startDatabase.
 */
package com.soltevo.common.db.derby;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.derby.jdbc.EmbeddedDataSource;

/**
 * Starts, connects to and shuts down an embedded Derby database.
 */
public class EmbeddedDerbyDatabase {

	private String storageLocation;
	/**
	 * A non-null driver marks the database as started: startDatabase then returns at once, and
	 * shutdown acts only while it is set.
	 */
	private Driver databaseDriver;
	
	public EmbeddedDerbyDatabase() {
	}
	
	public EmbeddedDerbyDatabase(String storageLocation) {
		this.storageLocation = storageLocation;
	}
	
	public synchronized void setStorageLocation(String storageLocation) {
		this.storageLocation = storageLocation;
	}
	
	public synchronized void startDatabase() throws SQLException {
		if (databaseDriver != null) {
			return;
		}
		// Derby reads this property when its engine boots, so it must be set before the driver
		// class is loaded.
		System.setProperty("derby.system.home", storageLocation);
		try {
			databaseDriver = (Driver)Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();
		} catch (ClassNotFoundException e) {
			throw new SQLException(e.getLocalizedMessage());
		} catch (InstantiationException e) {
			throw new SQLException(e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			throw new SQLException(e.getLocalizedMessage());
		}	
	}
	
	public synchronized boolean shutdown() {
		boolean shutdown = false;
		try {
			if (databaseDriver != null) {
				// The URL names only crashdb, so this stops that one database and not the whole
				// Derby engine.
				databaseDriver.connect("jdbc:derby:crashdb;shutdown=true", null);
				databaseDriver = null;
				shutdown = true;
			}
		} catch (SQLException e) {
			// A successful shutdown of a single database is reported with SQLState 08006;
			// other shutdown failures are ignored
			if ("08006".equals(e.getSQLState())) {
				databaseDriver = null;
				shutdown = true;
			}
		}
		// True only when a driver was active and the shutdown either returned normally or raised
		// SQLState 08006; false when never started or on any other error.
		return shutdown;
	}
	
	public DataSource getDataSource(DerbyConnectionProperties properties) {
		EmbeddedDataSource dataSource = new EmbeddedDataSource();
		dataSource.setCreateDatabase(String.valueOf(properties.getCreateDatabase()));
		dataSource.setUser(properties.getUser());
		dataSource.setPassword(properties.getPassword());
		dataSource.setDatabaseName(properties.getDatabaseName());
		return dataSource;
	}
	
	public Connection getConnection(DerbyConnectionProperties properties) throws SQLException {
		// For example, name crashdb with the create flag set gives
		// "jdbc:derby:crashdb;create=true". Unlike getDataSource, no user or password is passed.
		StringBuffer connectionString = new StringBuffer("jdbc:derby:");
		connectionString.append(properties.getDatabaseName());
		if (properties.getCreateDatabase()) {
			connectionString.append(";create=true");
		}
		return DriverManager.getConnection(connectionString.toString());
	}
	
	/**
	 * Lets the garbage collector stop the database for an instance that was never shut down.
	 */
	@Override
	protected void finalize() throws Throwable {
		shutdown();
		super.finalize();
	}
		
}

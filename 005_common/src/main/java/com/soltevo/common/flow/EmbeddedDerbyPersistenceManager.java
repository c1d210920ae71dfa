package com.soltevo.common.flow;

import com.soltevo.common.db.derby.DerbyConnectionProperties;
import com.soltevo.common.db.derby.EmbeddedDerbyDatabase;
import com.soltevo.common.logging.NALogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A derby persistence manager that runs an embedded database locally within
 * the same VM, storing the data in a directory on the platform where the code
 * is running.
 */
public class EmbeddedDerbyPersistenceManager extends JDBCPersistenceManager {
	
	private static final NALogger logger = NALogger.getLogger(EmbeddedDerbyPersistenceManager.class);
	
	/**
	 * Passed to getConnection for schema validation and reload.
	 */
	private int derbyRetryConnectionCount = 3;
	
	private EmbeddedDerbyDatabase database;
	private DerbyConnectionProperties connectionProperties;

	/**
	 * Construct a new persistence manager with a default set of properties
	 */
	public EmbeddedDerbyPersistenceManager() {
		// The null data source is replaced by setDataSource at the end of this constructor.
		super(null, Types.BLOB);
		database = new EmbeddedDerbyDatabase();
		connectionProperties = new DerbyConnectionProperties();
		// Lets the first connection create the database if it does not exist.
		connectionProperties.setCreateDatabase(true);
		// This must stay "crashdb", the name EmbeddedDerbyDatabase.shutdown closes. It resolves
		// under derby.system.home.
		connectionProperties.setDatabaseName("crashdb");
		setDataSource(database.getDataSource(connectionProperties));
	}
	
	/**
	 * Initialize the persistence manager, creating the schema tables
	 * if they cannot be validated.
	 */
	@Override
	public void init() {
		init(false);
	}	
	
	/**
	 * Initialize the persistence manager, creating the schema tables
	 * if they cannot be validated or a reload is forced.
	 */
	public void init(boolean forceReload) {
		// Without an application context, the storage location stays as it was before this call.
		if (getApplicationContext() != null) {
			// Use the application context to get the storage location
			database.setStorageLocation(FlowConstants.PERSISTENCE_EMBEDDED_STORAGE_LOCATION.lookup(getApplicationContext()).getAbsolutePath());
		}
		// Make sure the database is started
		try {
			database.startDatabase();
			logger.debug(MsgKey.FLOW_PERSISTENCE_DERBY_STARTED);
		} catch (SQLException e) {
			logger.error(MsgKey.FLOW_PERSISTENCE_DERBY_START_FAILED,e,new Object[] { e.getLocalizedMessage() });
		}
		// Recreating the schema drops any existing tables
		if (!validateSchema() || forceReload) {
			reloadSchema();
		}
		// Runs only after the schema tables exist.
		super.init();
	}

	/**
	 * The actual implementation of getConnection
	 */
	@Override
	protected Connection doGetConnection() throws SQLException {
		return database.getConnection(connectionProperties);
	}


	/**
	 * Determine if the schema tables exist
	 */
	private boolean validateSchema() {
		try {
			Connection conn = getConnection(derbyRetryConnectionCount);
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// Only flow_context is probed, and the count is never read. Success of the query
				// alone means the schema is treated as present, and flow_log and flow_lock are
				// assumed.
				String sql = "SELECT count(*) FROM flow_context";
				ps = conn.prepareStatement(sql);
				rs = ps.executeQuery();
				return true;
			} catch (SQLException e) {
				logger.warn(MsgKey.FLOW_PERSISTENCE_DERBY_VALIDATE_FAILED,new Object[] { e.getLocalizedMessage() });
			} finally {
				closeJdbcResources(rs, ps, conn);
			}
		} catch (SQLException e) {
			logger.warn(MsgKey.FLOW_PERSISTENCE_DERBY_VALIDATE_FAILED,new Object[] { e.getLocalizedMessage() });
		}
		return false;
	}
	
	/**
	 * Reload the schema
	 */
	private void reloadSchema() {
		Connection conn = null;
		try {
			conn = getConnection(derbyRetryConnectionCount);
			// Each load drops and recreates its own table. If a later one fails, the earlier
			// tables stay recreated.
			loadFlowContext(conn);
			loadFlowLog(conn);
			loadFlowLock(conn);
		} catch (SQLException e) {
			throw new FlowException(logger.warn(MsgKey.FLOW_PERSISTENCE_DERBY_LOAD_FAILED,e,new Object[] { e.getLocalizedMessage() }));
		} finally {
			closeJdbcResources(null, null, conn);
		}
	}
		
	/**
	 * Load the flow_context table
	 */
	private void loadFlowContext(Connection conn) {
		PreparedStatement ps = null;
		try {
			// Errors are ignored, so a first run with no existing table still works.
			dropTable(conn, "flow_context");
			String sql = "CREATE TABLE flow_context (" +
				"operation_id char(32) primary key," + 
				"client_request_id varchar(255)," +
				"type varchar(255) not null," +
				"create_time timestamp not null," +
				"state varchar(16)," +
				"hold_until_time timestamp," +
				"checkpoint_time timestamp," +
				"checkpoint varchar(255)," +
				"abort_checkpoint varchar(255)," +
				"retry_count integer," +
				"cancel smallint," +
				"registers blob not null,task_exception blob,abort_exception blob)";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			// Each statement is closed before the variable is reused. The finally block closes
			// only the last one.
			closeJdbcResources(null, ps, null);
			sql = "CREATE INDEX flow_context_idx1 ON flow_context(client_request_id)";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			closeJdbcResources(null, ps, null);
			sql = "CREATE INDEX flow_context_idx2 ON flow_context(type, hold_until_time)";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			// Committed once, after the table and all of its indexes are created.
			conn.commit();
		} catch (SQLException e) {
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_DERBY_LOAD_FAILED,e,new Object[] { e.getLocalizedMessage() }));
		} finally {
			closeJdbcResources(null, ps, null);
		}
	}
	
	/**
	 * Handy method for dropping a table
	 */
	private void dropTable(Connection conn, String tableName) {
		PreparedStatement ps = null;
		try {
			String sql = "DROP TABLE " + tableName;
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			// The table may not exist yet
		} finally {
			closeJdbcResources(null, ps, null);
		}
	}	
	

	/**
	 * Load the flow_log table
	 */
	private void loadFlowLog(Connection conn) {
		PreparedStatement ps = null;
		try {
			dropTable(conn, "flow_log");
			// There is no primary key, so an operation can have any number of log rows. Messages
			// are limited to 2048 characters.
			String sql = "CREATE TABLE flow_log (" +
				"operation_id char(32) not null," + 
				"log_timestamp timestamp," +
				"level varchar(16)," +
				"message varchar(2048)," +
				"location varchar(255)," +
				"key_class varchar(255)," +
				"key_value varchar(255)," +
				"thread varchar(255)," +
				"parameters clob)";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			closeJdbcResources(null, ps, null);
			sql = "CREATE INDEX flow_log_idx1 ON flow_log(operation_id, log_timestamp)";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_DERBY_LOAD_FAILED,e,new Object[] { e.getLocalizedMessage() }));
		} finally {
			closeJdbcResources(null, ps, null);
		}
	}
	
	/**
	 * Load the flow_lock table
	 */
	private void loadFlowLock(Connection conn) {
		PreparedStatement ps = null;
		try {
			dropTable(conn, "flow_lock");
			String sql = "CREATE TABLE flow_lock (" +
				"operation_id char(32) not null," +
				"lock_key varchar(255) not null," +
				"primary key(lock_key))";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			closeJdbcResources(null, ps, null);
			sql = "CREATE INDEX flow_lock_idx1 on flow_lock(operation_id)";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_DERBY_LOAD_FAILED,e,new Object[] { e.getLocalizedMessage() }));
		} finally {
			closeJdbcResources(null, ps, null);
		}
	}
}

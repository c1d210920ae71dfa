package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.encryption.ByteArrayCipher;
import com.soltevo.common.encryption.DES;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.Cache;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * An PersistenceManager that stores operation data in flat database tables
 * accessed through JDBC.
 *
 */
public class JDBCPersistenceManager implements PersistenceManager {

	private static final NALogger logger = NALogger.getLogger(JDBCPersistenceManager.class);

	private static final String[] STRING_ARRAY_CAST = new String[0];
	private static final Pattern UNPACK_PATTERN = Pattern.compile("(\\\\)?([,\\\\])");

	private OperationLogListener logAppender;

	private EngineConfiguration engineConfiguration;
	private DataSource dataSource;
	private ConfigBundle applicationContext;
	private Thread scavengeThread;
	private long contextLifetime = 360;		// minutes; how long to wait before eligible for purge
	private	long scavengeInterval = 30;	// minutes; how often to check for purgable contexts
	private boolean scavengeIncomplete = true; // if true also purge INCOMPLETE operations when scavenging
	private int connectionRetryCount = -1; // how often to retry a database connection fail
	private int connectionRetryIdle = 3000; // how long to wait by default in a retry failure
	private int connectionLogRetryCount = 5; // how many times to retry fetching a connection before
										// giving up when connection is for logging
	private boolean requeueOnInit = true;	// whether to requeue operations in the RUNNING state
	private boolean encryptionEnable = false; // if true, encrypt serialized data before storing in database
	private volatile boolean valid;			// whether the database connection is currently active
	private Cache<String, OperationContext> cache;

	public JDBCPersistenceManager() {
	}

	public JDBCPersistenceManager(EngineConfiguration configuration, DataSource dataSource) {
		this.engineConfiguration = configuration;
		this.dataSource = dataSource;
	}

	/**
	 * Sets the configuration for all environments and operations.  All injected objects
	 * should be set into appropriate fields of the object prior to the init() call so all
	 * init is deferred until init().
	 * @param configuration
	 */
	public void setEngineConfiguration(EngineConfiguration configuration) {
		this.engineConfiguration = configuration;
	}

	/**
	 * Sets the data source to use to get JDBC Connection objects.
	 * @param dataSource
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Set an optional configuration bundle to acquire global property values such as retry limits, scavenge interval, etc.
	 * @param applicationContext
	 */
	public void setApplicationContext(ConfigBundle applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void init() {
		assert this.dataSource != null;
		assert this.engineConfiguration != null;

		// if the JDBC persistence manager is used, always log all messages to the database (be
		// sure to check in addMessage() to the messages are not logged during persisting to avoid
		// recursion)
		this.logAppender = new OperationLogListener(this, LogLevel.INFO);
		NALogger.addListener(this.logAppender);

		// read local configuration resources and set defaults
		if (applicationContext != null) {
			Long longSetting = FlowConstants.CONTEXT_LIFETIME.lookup(applicationContext);
			this.contextLifetime = longSetting != null ? longSetting.longValue() : this.contextLifetime;
			longSetting = FlowConstants.CONTEXT_SCAVENGE_INTERVAL.lookup(applicationContext);
			this.scavengeInterval = longSetting != null ? longSetting.longValue() : this.scavengeInterval;
			Boolean boolSetting = FlowConstants.CONTEXT_REQUEUE_ON_INIT.lookup(applicationContext);
			this.requeueOnInit = boolSetting != null ? boolSetting.booleanValue() : this.requeueOnInit;
			boolSetting = FlowConstants.PERSISTENCE_ENCRYPTION_ENABLE.lookup(applicationContext);
			this.encryptionEnable = boolSetting != null ? boolSetting.booleanValue() : this.encryptionEnable;
			boolSetting = FlowConstants.CONTEXT_SCAVENGE_INCOMPLETE.lookup(applicationContext);
			this.scavengeIncomplete = boolSetting != null ? boolSetting.booleanValue() : this.scavengeIncomplete;
			Integer intSetting = FlowConstants.PERSISTENCE_CONNECTION_RETRY_COUNT.lookup(applicationContext);
			this.connectionRetryCount = intSetting != null ? intSetting.intValue() : this.connectionRetryCount;
			intSetting = FlowConstants.PERSISTENCE_CONNECTION_RETRY_IDLE.lookup(applicationContext);
			this.connectionRetryIdle = intSetting != null ? intSetting.intValue() : this.connectionRetryIdle;
			intSetting = FlowConstants.PERSISTENCE_CONNECTION_LOG_RETRY_COUNT.lookup(applicationContext);
			this.connectionLogRetryCount = intSetting != null ? intSetting.intValue() : this.connectionLogRetryCount;
		}

		this.cache = new Cache<String, OperationContext>("com.soltevo.common.flow:name=JDBCContextCache");
		try {
			// put operations left RUNNING back into the queue
			if (requeueOnInit) {
				requeueRunningContexts();
			}
		} catch (FlowException e) {
			valid = false;
			logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_INIT, e.getLocalizedMessage());
			return;
		}

		if (this.scavengeInterval > 0) {
			this.scavengeThread = new Thread(new ScavengeRunnable(), "JDBCPersistenceManager Scavenger");
			this.scavengeThread.setDaemon(true);
			this.scavengeThread.start();
		}
		valid = true;
	}

	/**
	 * Gets a JDBC connection from the data source.
	 * @return the connection
	 * @throws SQLException
	 */
	protected Connection getConnection() throws SQLException {
		return getConnection(this.connectionRetryCount);
	}

	/**
	 * Gets a JDBC connection from the data source with an override value for the retry count.
	 * @param retryCount overrides the instance retry count setting
	 * @return the connection
	 * @throws SQLException
	 */
	protected Connection getConnection(int retryCount) throws SQLException {
		Connection conn = null;
		int attempt = 0;
		SQLException sqlEx = null;
		while (retryCount == -1 || attempt <= retryCount) {
			try {
				conn = this.dataSource.getConnection();
				conn.setAutoCommit(false);
				valid = true;
				return conn;
			} catch (SQLException e) {
				attempt++;
				sqlEx = e;
				valid = false;
				logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_UNABLE_TO_GET_CONNECTION, Integer.valueOf(attempt), e.getLocalizedMessage());
				try {
					Thread.sleep(this.connectionRetryIdle);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw e;
				}
			}
		}
		logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_CONNECTION_RETRY_EXCEEDED, sqlEx, new Object[]{Integer.valueOf(attempt), sqlEx.getLocalizedMessage()});
		throw sqlEx;
	}

	/**
	 * Caches the context under its operation id and, if present, its client request id.
	 * @param context
	 */
	protected final void cacheContext(OperationContext context) {
		this.cache.put(context.getId().getId(), context);
		if (!StringUtils.isEmpty(context.getClientRequestId())) {
			this.cache.put(context.getClientRequestId(), context);
		}
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#createContext(com.soltevo.common.flow.OperationTemplate, java.util.Map)
	 */
	public synchronized OperationContext createContext(OperationTemplate template, Map<String, ?> params) {
		OperationContext result = new OperationContext(this, template, params);
		cacheContext(result);
		result.enterContext();
		saveContext(result);
		result.exitContext();

		return result;
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#getContext(java.lang.String)
	 */
	public synchronized OperationContext getContext(String id) {
		Connection conn = null;
		OperationContext result = this.cache.get(id);
		if (result != null) {
			return result;
		}
		try {
			conn = getConnection();
			result = getContext(conn, id);
			conn.commit();
		} catch (SQLException e) {
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD, e), e);
		} finally {
			closeJdbcResources(null, null, conn);
		}
		return result;
	}

	private OperationContext getContext(Connection conn, String id) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		OperationContext result = null;
		try {
			String whichId = OperationId.isId(id) ? "operation_id" : "client_request_id";
			ps = conn.prepareStatement(
					"SELECT operation_id, client_request_id, type, create_time, state, hold_until_time, checkpoint, abort_checkpoint, " +
					"retry_count, cancel, registers," +
					" task_exception, abort_exception FROM flow_context WHERE " + whichId + " = ?");
			ps.setString(1, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				result = loadOperationContext(rs);
			}
		} finally {
			closeJdbcResources(rs, ps, null);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#getRunnableContext(java.util.Set)
	 */
	public synchronized OperationContext getRunnableContext(Set<String> operationTypes) {
		if (operationTypes.isEmpty()) {
			return null;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		OperationContext result = null;
		try {
			conn = getConnection();
			// one placeholder per operation type
			StringBuilder idSelect = new StringBuilder();
			Iterator<String> iter = operationTypes.iterator();
			iter.next();
			idSelect.append("SELECT operation_id FROM flow_context WHERE type IN (?");
			while (iter.hasNext()) {
				iter.next();
				idSelect.append(", ?");
			}
			idSelect.append(") AND state = 'PAUSED' AND (hold_until_time is null OR hold_until_time < ?) ");
			idSelect.append(" ORDER BY CASE WHEN hold_until_time IS NULL THEN 0 ELSE 1 END, hold_until_time");
			String idSelectString = idSelect.toString();
			logger.internal(idSelectString);
			ps = conn.prepareStatement(idSelectString);
			int c = 1;
			for (String type : operationTypes) {
				ps.setString(c++, type);
			}
			ps.setTimestamp(c, timestamp(new Date()));
			rs = ps.executeQuery();
			if (rs.next()) {
				String id = rs.getString("operation_id");
				closeJdbcResources(rs, ps, null);
				ps = conn.prepareStatement("UPDATE flow_context SET state = 'RUNNING' WHERE operation_id = ?");
				ps.setString(1, id);
				ps.executeUpdate();
				closeJdbcResources(null, ps, null);

				ps = conn.prepareStatement(
						"SELECT operation_id, client_request_id, type, create_time, state, hold_until_time, checkpoint, " +
						"abort_checkpoint, retry_count, cancel, registers," +
						" task_exception, abort_exception FROM flow_context WHERE operation_id = ?");
				ps.setString(1, id);
				rs = ps.executeQuery();
				if (rs.next()) {
					result = loadOperationContext(rs);
				}
			}
			conn.commit();
		} catch (SQLException e) {
			if (conn != null) {
				try { conn.rollback(); } catch (SQLException se) { }
			}
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD, e), e);
		} finally {
			closeJdbcResources(rs, ps, conn);
		}
		return result;
	}

	/**
	 * Finds all contexts left for interrupted as RUNNING and marks them as PAUSED so
	 * they will be picked up for execution.
	 */
	protected void requeueRunningContexts() {
		logger.info(MsgKey.FLOW_PERSISTENCE_REQUEUE);
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = getConnection(0);
			stmt = conn.createStatement();
			stmt.executeUpdate("UPDATE flow_context SET state = 'PAUSED', retry_count = retry_count + 1 WHERE state = 'RUNNING'");
			conn.commit();
		} catch (SQLException e) {
			if (conn != null) {
				try { conn.rollback(); } catch (SQLException se) { }
				closeJdbcResources(null, null, conn);
			}
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_REQUEUE, e.getLocalizedMessage()), e);
		} finally {
			closeJdbcResources(null, stmt, conn);
		}
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#saveContext(com.soltevo.common.flow.OperationContext)
	 */
	public void saveContext(OperationContext context) {
		logger.info(MsgKey.FLOW_PERSISTENCE_CHECKPOINT, context.getCheckpoint(), context.getState());
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			ps = conn.prepareStatement("SELECT count(*) FROM flow_context WHERE operation_id = ?");
			ps.setString(1, context.getId().getId());
			rs = ps.executeQuery();
			rs.next();
			if (rs.getInt(1) == 0) {
				insertContext(conn, context);
			} else {
				updateContext(conn, context);
			}
			context.markClean();
			if (context.isTerminalState()) {
				releaseLocks(conn, context.getId());
			}
			conn.commit();
		} catch (SQLException e) {
			if (conn != null) {
				try { conn.rollback(); } catch (SQLException se) { }
			}
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SAVE, e), e);
		} finally {
			closeJdbcResources(rs, ps, conn);
		}
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#cancelContext(java.lang.String)
	 */
	public synchronized void cancelContext(String id) {
		OperationContext context = getContext(id);
		Connection conn = null;
		PreparedStatement ps = null;
		if (context == null) {
			return;
		}
		context.enterContext();
		if (!context.isTerminalState()) {
			logger.info(MsgKey.FLOW_OPERATION_CANCEL_REQUESTED);
			context.cancel();
			try {
				conn = getConnection();
				ps = conn.prepareStatement("UPDATE flow_context SET cancel = ? WHERE operation_id = ?");
				ps.setBoolean(1, true);
				ps.setString(2, context.getId().getId());
				ps.executeUpdate();
				conn.commit();
			} catch (SQLException e) {
				logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_CANCEL, e, new Object[]{e.getLocalizedMessage()});
			} finally {
				closeJdbcResources(null, ps, conn);
			}
		} else {
			if (context.isAborting()) {
				logger.info(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_ABORTING_OPERATION);
			} else {
				logger.info(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_FINISHED_OPERATION);
			}
		}
		context.exitContext();
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#releaseContext(java.lang.String)
	 */
	public void releaseContext(String id) {
	}

	/**
	 * Inserts a newly created context into flow_context.
	 * @param context
	 */
	private void insertContext(Connection conn, OperationContext context) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(
				"INSERT INTO flow_context(operation_id, client_request_id, type, create_time, state, hold_until_time, " +
				"checkpoint_time, checkpoint, abort_checkpoint, retry_count, cancel, registers," +
				" task_exception, abort_exception) VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			int c = 1;
			ps.setString(c++, context.getId().getId());
			if (!StringUtils.isEmpty(context.getClientRequestId())) {
				ps.setString(c++, context.getClientRequestId());
			} else {
				ps.setNull(c++, Types.VARCHAR);
			}
			ps.setString(c++, context.getOperationType());
			ps.setTimestamp(c++, new Timestamp(context.getCreateTime().getTime()));
			ps.setString(c++, context.getState().name());
			if (context.getHoldUntilTime() != null) {
				ps.setTimestamp(c++, timestamp(context.getHoldUntilTime()));
			} else {
				ps.setNull(c++, Types.TIMESTAMP);
			}
			ps.setTimestamp(c++, timestamp(context.getCheckpointTime()));
			if (context.getCheckpoint() != null) {
				ps.setString(c++, context.getCheckpoint());
			} else {
				ps.setNull(c++, Types.VARCHAR);
			}
			if (context.getAbortCheckpoint() != null) {
				ps.setString(c++, context.getAbortCheckpoint());
			} else {
				ps.setNull(c++, Types.VARCHAR);
			}
			ps.setInt(c++, context.getRetryCount());
			ps.setBoolean(c++, context.isCancelled());
			byte[] registers = serializeObject(context.getPersistentRegisters());
			if (this.encryptionEnable) {
				ByteArrayCipher cipher = new DES(context.getId().getId());
				registers = cipher.encrypt(registers);
			}
			ps.setBytes(c++, registers);
			if (context.getTaskException() != null) {
				ps.setBytes(c++, serializeObject(context.getTaskException()));
			} else {
				ps.setNull(c++, Types.BINARY);
			}
			if (context.getAbortException() != null) {
				ps.setBytes(c++, serializeObject(context.getAbortException()));
			} else {
				ps.setNull(c++, Types.BINARY);
			}
			ps.executeUpdate();
		} finally {
			closeJdbcResources(null, ps, null);
		}
	}

	/**
	 * Updates the existing flow_context row of a context.
	 * @param context
	 */
	private void updateContext(Connection conn, OperationContext context) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(
					"UPDATE flow_context SET state = ?, hold_until_time = ?, checkpoint_time = ?, " +
					"checkpoint = ?, abort_checkpoint = ?, retry_count = ?, cancel = ?, registers = ?, task_exception = ?, " +
					"abort_exception = ? WHERE operation_id = ?");
			int c = 1;
			ps.setString(c++, context.getState().toString());
			if (context.getHoldUntilTime() != null) {
				ps.setTimestamp(c++, timestamp(context.getHoldUntilTime()));
			} else {
				ps.setNull(c++, Types.TIMESTAMP);
			}
			ps.setTimestamp(c++, timestamp(context.getCheckpointTime()));
			if (context.getCheckpoint() != null) {
				ps.setString(c++, context.getCheckpoint());
			} else {
				ps.setNull(c++, Types.VARCHAR);
			}
			if (context.getAbortCheckpoint() != null) {
				ps.setString(c++, context.getAbortCheckpoint());
			} else {
				ps.setNull(c++, Types.VARCHAR);
			}
			ps.setInt(c++, context.getRetryCount());
			ps.setBoolean(c++, context.isCancelled());
			byte[] registers = serializeObject(context.getPersistentRegisters());
			if (this.encryptionEnable) {
				ByteArrayCipher cipher = new DES(context.getId().getId());
				registers = cipher.encrypt(registers);
			}
			ps.setBytes(c++, registers);
			if (context.getTaskException() != null) {
				ps.setBytes(c++, serializeObject(context.getTaskException()));
			} else {
				ps.setNull(c++, Types.BINARY);
			}
			if (context.getAbortException() != null) {
				ps.setBytes(c++, serializeObject(context.getAbortException()));
			} else {
				ps.setNull(c++, Types.BINARY);
			}
			ps.setString(c++, context.getId().getId());
			ps.executeUpdate();
		} finally {
			closeJdbcResources(null, ps, null);
		}
	}

	/**
	 * Reads a row from the flow_context table into an OperationContext.  If an operation in the cache exists
	 * with the same ID, it will be updated, otherwise a new object is created.
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private OperationContext loadOperationContext(ResultSet rs) throws SQLException {
		OperationId id = new OperationId(rs.getString("operation_id"));
		String operationType = rs.getString("type");
		OperationTemplate template = this.engineConfiguration.getOperationTemplate(operationType);
		if (template == null) {
			logger.error(MsgKey.FLOW_PERSISTENCE_OPERATION_NOT_FOUND, operationType, id);
			return null;
		}
		OperationContext result = this.cache.get(id.getId());
		if (result == null) {
			result = new OperationContext(this, id, template);
			result.setClientRequestId(rs.getString("client_request_id"));
			result.setCreateTime(date(rs.getTimestamp("create_time")));
		}
		OperationState state = OperationState.valueOf(rs.getString("state"));
		result.setState(state);
		result.setHoldUntilTime(date(rs.getTimestamp("hold_until_time")));
		result.setCheckpoint(rs.getString("checkpoint"));
		result.setAbortCheckpoint(rs.getString("abort_checkpoint"));
		result.setRetryCount(rs.getInt("retry_count"));
		result.setCancel(result.isCancelled() | rs.getBoolean("cancel"));
		byte[] bytes = rs.getBytes("registers");
		if (this.encryptionEnable) {
			ByteArrayCipher cipher = new DES(id.getId());
			bytes = cipher.decrypt(bytes);
		}
		result.setRegisters((Map)this.deserializeObject(bytes));
		bytes = rs.getBytes("task_exception");
		if (bytes != null) {
			result.setTaskException((Exception)this.deserializeObject(bytes));
		}
		bytes = rs.getBytes("abort_exception");
		if (bytes != null) {
			result.setAbortException((Exception)this.deserializeObject(bytes));
		}
		result.markClean();
		this.cacheContext(result);
		return result;
	}

	/**
	 * Serialize any bean into a form that can be stored in the operation database.
	 * @param obj
	 * @return
	 */
	protected byte[] serializeObject(Object obj) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objStream = new ObjectOutputStream(stream);
			objStream.writeObject(obj);
		} catch (IOException e) {
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION, e), e);
		}
		return stream.toByteArray();
	}

	/**
	 * Reconstitutes objects that have been serialized for storage in the operation database.
	 * @param bytes
	 * @return
	 */
	protected Object deserializeObject(byte[] bytes) {
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		Object result = null;
		try {
			ObjectInputStream objStream = new ObjectInputStream(stream);
			result = objStream.readObject();
		} catch (IOException e) {
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION, e), e);
		} catch (ClassNotFoundException e) {
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION, e), e);
		}
		return result;
	}

	/**
	 * Helper method to store multi-valued string parameters in a single column.  Packs a String
	 * array into a single string appropriate for storing in a column.  Entries are separated with commas,
	 * with literal commas being escaped with a preceding backslash, and backslashes themselves being escaped
	 * with another backslash.
	 * @param in
	 * @return
	 */
	protected String pack(String... in) {
		if (in == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < in.length; i++) {
			if (i > 0) {
				out.append(",");
			}
			out.append(in[i].replaceAll("([\\\\,])", "\\\\$1"));
		}
		return out.toString();
	}

	/**
	 * Reverses the pack() method.  Splits a value from a database column into separate Strings at the commas
	 * and converts escaped commas and escaping backslashes to literal representations.
	 * @param in
	 * @return
	 */
	protected String[] unpack(String in) {
		if (in == null) {
			return null;
		}
		List<String> out = new ArrayList<String>();
		Matcher m = UNPACK_PATTERN.matcher(in);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			if (!m.group(2).equals(",") || m.group(1) != null) {
				m.appendReplacement(sb, "$2");
			} else {
				m.appendReplacement(sb, "");
				out.add(sb.toString());
				sb.setLength(0);
			}
		}
		m.appendTail(sb);
		out.add(sb.toString());

		return out.toArray(STRING_ARRAY_CAST);
	}

	/**
	 * Helper method to convert a java.util.Date into a java.sql.Timestamp
	 * @param date
	 * @return
	 */
	private static Timestamp timestamp(Date date) {
		if (date != null) {
			return new Timestamp(date.getTime());
		}
		return null;
	}

	/**
	 * Helper method to convert a java.sql.Timestamp into a java.util.Date
	 * @param timestamp
	 * @return
	 */
	private static Date date(Timestamp timestamp) {
		if (timestamp != null) {
			return new Date(timestamp.getTime());
		}
		return null;
	}

	/**
	 * Helper for common cleanup code.
	 * @param conn
	 */
	private static void closeJdbcResources(ResultSet rs, Statement stmt, Connection conn) {
		if (rs != null) {
			try { rs.close(); } catch (SQLException e) { }
		}
		if (stmt != null) {
			try { stmt.close(); } catch (SQLException e) { }
		}
		if (conn != null) {
			try { conn.close(); } catch (SQLException e) { }
		}
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#addMessage(com.soltevo.common.flow.OperationId, com.soltevo.common.logging.LogMessage)
	 */
	public void addMessage(OperationId id, LogMessage message) {
		if (message.getLocation() == JDBCPersistenceManager.class.getName()) {
			return;
		}
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = getConnection(this.connectionLogRetryCount);
			ps = conn.prepareStatement("INSERT INTO flow_log (operation_id, log_timestamp, level, message, location, key_class, key_value, " +
					"thread, parameters) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
			int c = 1;
			ps.setString(c++,  id.toString());
			ps.setTimestamp(c++, timestamp(message.getTimestamp()));
			ps.setString(c++, message.getLevel().name());
			ps.setString(c++, message.getMessage());
			ps.setString(c++, message.getLocation());
			ps.setString(c++, message.getMsgKeyClass());
			ps.setString(c++, message.getMsgKeyValue());
			ps.setString(c++, message.getThread());
			String packedParameters = pack(message.getParameters());
			if (packedParameters != null) {
				ps.setString(c++, pack(message.getParameters()));
			} else {
				ps.setNull(c++, Types.VARCHAR);
			}
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_UNABLE_TO_PERSIST_LOG, e, new Object[]{e.getLocalizedMessage()});
		} finally {
			closeJdbcResources(null, ps, conn);
		}
	}

	/* (non-Javadoc)
	 * @see com.soltevo.common.flow.PersistenceManager#getMessages(com.soltevo.common.flow.OperationId)
	 */
	public List<LogMessage> getMessages(OperationId id) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<LogMessage> results = new ArrayList<LogMessage>();
		try {
			conn = getConnection();
			ps = conn.prepareStatement("SELECT level, log_timestamp, message, location, key_class, key_value, " +
					"thread, parameters FROM flow_log WHERE operation_id = ? ORDER BY log_timestamp");
			ps.setString(1, id.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				LogMessage message = new LogMessage();
				message.setLevel(LogLevel.parseLevel(rs.getString("level")));
				message.setTimestamp(date(rs.getTimestamp("log_timestamp")));
				message.setMessage(rs.getString("message"));
				message.setLocation(rs.getString("location"));
				message.setMsgKeyClass(rs.getString("key_class"));
				message.setMsgKeyValue(rs.getString("key_value"));
				message.setThread(rs.getString("thread"));
				message.setParameters(unpack(rs.getString("parameters")));
				results.add(message);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new FlowException(logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD, e), e);
		} finally {
			closeJdbcResources(rs, ps, conn);
		}
		return results;
	}

	public synchronized void acquireLock(OperationId id, String key) throws UnableToAcquireLockException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// check existing lock
			ps = conn.prepareStatement("SELECT operation_id FROM flow_lock WHERE lock_key = ?");
			ps.setString(1, key);
			rs = ps.executeQuery();
			OperationContext holder = null;
			if (rs.next()) {
				String tmp = null;
				tmp = rs.getString(1);
				if (!id.getId().equals(tmp)) {
					// lock held; see if holding operation is still active
					holder = getContext(conn, tmp);
					if (holder != null) {
						throw new UnableToAcquireLockException(holder.getId(), key, 
								logger.error(MsgKey.FLOW_PERSISTENCE_LOCK_IN_USE, key, 
										holder.getOperationType(), holder.getId(), StringUtils.isEmpty(holder.getClientRequestId()) ? "" : holder.getClientRequestId()));
					}
					// if the lock holder has been deleted, there is abandoned locks; just delete
					// locks 
					logger.warn(MsgKey.FLOW_PERSISTENCE_LOCK_ABANDONED, key, tmp);
					releaseLocks(conn, new OperationId(tmp));
				}
			}
			closeJdbcResources(rs, ps, null);
			rs = null;
			ps = null;
			ps = conn.prepareStatement("INSERT INTO flow_lock(operation_id, lock_key) VALUES(?, ?)");
			ps.setString(1, id.getId());
			ps.setString(2, key);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException ex) {
			throw new UnableToAcquireLockException(null, key, logger.error(MsgKey.FLOW_PERSISTENCE_SQL_EXCEPTION_ACQUIRING_LOCK, ex, new Object[]{key, ex.getLocalizedMessage()}), ex);
		} finally {
			closeJdbcResources(rs, ps, conn);
		}
	}

	protected void releaseLocks(Connection conn, OperationId id) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("DELETE FROM flow_lock WHERE operation_id = ?");
			ps.setString(1, id.getId());
			ps.executeUpdate();
		} finally {
			closeJdbcResources(null, ps, null);
		}
	}

	/**
	 * Tracks whether the persistence manager believes the database connection is currently active.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Long-running thread that periodically deletes old finished contexts (and optionally
	 * incomplete ones) together with their locks and logs.
	 */
	private class ScavengeRunnable implements Runnable {
		private final String[] scrubTables = {"flow_lock", "flow_log", "flow_context"};

		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Connection conn = null;
				PreparedStatement ps = null;
				ResultSet rs = null;
				if (dataSource != null) {
					try {
						Timestamp cutoff = new Timestamp(System.currentTimeMillis() - contextLifetime * 60 * 1000);
						logger.debug(MsgKey.FLOW_PERSISTENCE_JDBC_SCAVENGE, cutoff);
						conn = getConnection(0);
						ps = conn.prepareStatement("SELECT operation_id FROM flow_context WHERE state IN ('COMPLETE', 'FAILED'" +
								(scavengeIncomplete ? ", 'INCOMPLETE'" : "") + ") AND checkpoint_time < ?");
						ps.setTimestamp(1, cutoff);
						rs = ps.executeQuery();
						List<String> ids = new ArrayList<String>();
						while (rs.next()) {
							ids.add(rs.getString(1));
						}
						closeJdbcResources(rs, ps, null);
						rs = null;

						for (String table : scrubTables) {
							ps = conn.prepareStatement("DELETE FROM " + table + " WHERE operation_id = ?");
							for (String s : ids) {
								ps.setString(1, s);
								ps.executeUpdate();
							}
							closeJdbcResources(null, ps, null);
						}
						conn.commit();
						synchronized (JDBCPersistenceManager.this) {
							for (String id : ids) {
								OperationContext ctx = cache.get(id);
								if (ctx != null) {
									cache.remove(id);
									if (!StringUtils.isEmpty(ctx.getClientRequestId())) {
										cache.remove(ctx.getClientRequestId());
									}
								}
							}
						}
					} catch (SQLException e) {
						logger.warn(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SCAVENGE, e, new Object[]{e.getLocalizedMessage()});
					} finally {
						closeJdbcResources(rs, ps, conn);
					}
				}
				// don't sleep synchronized
				try { Thread.sleep(JDBCPersistenceManager.this.scavengeInterval * 60 * 1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); };
			}
		}

	}
}

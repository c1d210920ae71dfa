package com.soltevo.common.flow;

import com.soltevo.common.encryption.ByteArrayCipher;
import com.soltevo.common.encryption.DES;
import com.soltevo.common.flow.api.OperationState;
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
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLNonTransientException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

public class JDBCPersistenceManager
    implements PersistenceManager
{
    private static final NALogger logger = NALogger.getLogger(JDBCPersistenceManager.class);
    private static final String[] STRING_ARRAY_CAST = new String[] {};
    private static final Pattern UNPACK_PATTERN =
        Pattern.compile("(\\\\)?([,\\\\])");

    
    private OperationLogListener logAppender;
    private EngineConfiguration engineConfiguration;
    private DataSource dataSource;
    private ConfigBundle applicationContext;
    private ScavengeThread scavengeThread;
    private long contextLifetime = 360L;   /* minutes */
    private long scavengeInterval = 30L;    /* minutes */
    private boolean scavengeIncomplete = true;
    private int connectionRetryCount = -1;
    private int connectionRetryIdle = 3000; /* ms */
    private int connectionLogRetryCount = 5;
    private boolean requeueOnInit = true;
    private boolean encryptionEnable = false;
    private volatile boolean valid = false;
    private final int blobJDBCType;
    private Cache<String, OperationContext> cache;

    /**
     * Constructs persistence manager for sqln
     */
    public JDBCPersistenceManager()
    {
        this(Types.BINARY);
    }

    /**
     * Constructs persistence manager for sql server
     */
    public JDBCPersistenceManager(int blobJDBCType)
    {
        this.blobJDBCType = blobJDBCType;
    }

    /**
     * Constructs persistence manager for sqln
     * @param dataSource the data source
     */
    public JDBCPersistenceManager(DataSource dataSource)
    {
        this(dataSource, Types.BINARY);
    }
    
    /**
     * Constructs persistence manager for sql server
     * @param dataSource the data source
     * @param blobJDBCType the type for blob create, set
     * to Types.VARBINARY to support SQL server
     */
    public JDBCPersistenceManager(DataSource dataSource, int blobJDBCType)
    {
        this.dataSource = dataSource;
        this.blobJDBCType = blobJDBCType;
    }
    
    /**
     * Set the engine configuration containing operation metadata
     * @param configuration the engine configuration
     */
    @Deprecated
    public void setEngineConfiguration(EngineConfiguration configuration)
    {
    }
    
    /**
     * Set the data source
     * @param dataSource the data source
     */
    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }
    
    /**
     * Get the data source
     * @return the data source
     */
    protected DataSource getDataSource()
    {
        return dataSource;
    }
    
    /**
     * Set the application context
     * @param applicationContext the application context
     */
    public void setApplicationContext(ConfigBundle applicationContext)
    {
        this.applicationContext = applicationContext;
    }
    
    /**
     * Get the application context
     * @return the application context
     */
    protected ConfigBundle getApplicationContext()
    {
        return applicationContext;
    }
    
    /**
     * Initialize the persistence manager
     */
    public void init()
    {
        assert dataSource != null;

        if (applicationContext != null)
        {
            Long value = FlowConstants.CONTEXT_LIFETIME.lookup(applicationContext);
            contextLifetime = (value != null ? value : contextLifetime);
            value = FlowConstants.CONTEXT_SCAVENGE_INTERVAL.lookup(applicationContext);
            scavengeInterval = (value != null ? value : scavengeInterval);

            Boolean b = FlowConstants.CONTEXT_REQUEUE_ON_INIT.lookup(applicationContext);
            requeueOnInit = (b != null ? b : requeueOnInit);
            b = FlowConstants.PERSISTENCE_ENCRYPTION_ENABLE.lookup(applicationContext);
            encryptionEnable = (b != null ? b : encryptionEnable);
            b = FlowConstants.CONTEXT_SCAVENGE_INCOMPLETE.lookup(applicationContext);
            scavengeIncomplete = (b != null ? b : scavengeIncomplete);

            Integer value2 =
                FlowConstants.PERSISTENCE_CONNECTION_RETRY_COUNT.lookup(applicationContext);
            connectionRetryCount = (value2 != null ? value2 : connectionRetryCount);
            value2 =
                FlowConstants.PERSISTENCE_CONNECTION_RETRY_IDLE.lookup(applicationContext);
            connectionRetryIdle = (value2 != null ? value2 : connectionRetryIdle);
            value2 =
                FlowConstants.PERSISTENCE_CONNECTION_LOG_RETRY_COUNT.lookup(applicationContext);
            connectionLogRetryCount = (value2 != null ? value2 : connectionLogRetryCount);
        }

        logAppender = new OperationLogListener(this, LogLevel.INFO);
        NALogger.addListener(logAppender);

        cache = new Cache<String, OperationContext>(
            "com.soltevo.common.flow:name=JDBCContextCache");

        try
        {
            if (requeueOnInit)
            {
                requeueRunningContexts();
            }
        }
        catch (FlowException e)
        {
            valid = false;
            logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_INIT,
                         e.getLocalizedMessage());
            return;
        }

        valid = true;
    }

    /**
     * Start the persistence manager and the scavenge thread.
     * @param engine the engine
     */
    @Override
    public synchronized void start(Engine engine)
    {
        assert engineConfiguration == null;
        engineConfiguration = engine.getConfiguration();
        if (scavengeThread == null && scavengeInterval > 0)
        {
            scavengeThread = new ScavengeThread();
            scavengeThread.start();
        }
    }

    /**
     * Stop the persistence manager
     */
    @Override
    public synchronized void stop()
    {
        if (scavengeThread != null)
        {
            scavengeThread.shutdown();
        }
        scavengeThread = null;
        engineConfiguration = null;
    }

    /**
     * Dispense a connection from the data source.  This method
     * will retry for up to {@link PERSISTENCE_CONNECTION_RETRY_COUNT}
     * times with {@link PERSISTENCE_CONNECTION_RETRY_IDLE} delay
     * between attempts.
     * @return connection
     * @throws SQLException if the connection fails after retries
     */
    protected Connection getConnection()
        throws SQLException
    {
        return getConnection(connectionRetryCount);
    }

    /**
     * Dispense a connection from the data source.  This method
     * will retry for up to {@code retryCount} times.  when set
     * to -1 retry is infinite.
     * @param retryCount the number of times to retry
     * @return connection
     * @throws SQLException after {@code retryCount} attempts
     */
    protected Connection getConnection(int retryCount)
        throws SQLException
    {
        Connection conn = null;
        int attempt = 0;
        SQLException sqlEx = null;

        while (retryCount == -1 || attempt <= retryCount)
        {
            try
            {
                conn = doGetConnection();
                conn.setAutoCommit(false);
                valid = true;
                return conn;
            }
            catch (SQLException e)
            {
                ++attempt;
                sqlEx = e;
                valid = false;
                logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_UNABLE_TO_GET_CONNECTION,
                             attempt, e.getLocalizedMessage());
                try
                {
                    Thread.sleep(connectionRetryIdle);
                }
                catch (InterruptedException e1)
                {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_CONNECTION_RETRY_EXCEEDED,
                     sqlEx, attempt, sqlEx.getLocalizedMessage());
        throw sqlEx;
    }

    /**
     * Subsystems can override this method to perform additional processing on the
     * JDBC connection. By default this method just returns the connection from
     * the data source without doing anything.
     * @return JDBC connection
     * @throws SQLException
     */
    protected Connection doGetConnection()
        throws SQLException
    {
        return dataSource.getConnection();
    }

    /**
     * Cache a context instance
     * @param context the context
     */
    protected final void cacheContext(OperationContext context)
    {
        cache.put(context.getId().getId(), context);
        if (!StringUtils.isEmpty(context.getClientRequestId()))
        {
            cache.put(context.getClientRequestId(), context);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized OperationContext createContext(OperationTemplate template,
                                                       Map<String, ?> params)
    {
        OperationContext result = new OperationContext(this, template, params);
        cacheContext(result);
        result.enterContext();
        saveContext(result);
        result.exitContext();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized OperationContext getContext(String id)
    {
        Connection conn = null;
        OperationContext result = cache.get(id);
        if (result != null)
        {
            return result;
        }
        try
        {
            conn = getConnection();
            result = getContext(conn, id);
            conn.commit();
        }
        catch (SQLException e)
        {
            throw new FlowException(logger.error(
                MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD, e), e);
        }
        finally
        {
            closeJdbcResources(null, null, conn);
        }
        return result;
    }

    
    /**
     * @param conn the JDBC connection
     * @param id the context id
     * @return partially or fully populated operation context
     * @throws SQLException
     */
    private OperationContext getContext(Connection conn, String id)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        OperationContext result = null;
        try
        {
            String whichId = OperationId.isId(id) ? "operation_id" : "client_request_id";
            ps = conn.prepareStatement(
                  "SELECT operation_id, client_request_id, type,"
                + " create_time, state, hold_until_time, checkpoint,"
                + " abort_checkpoint, retry_count, cancel, registers,"
                + " task_exception, abort_exception"
                + " FROM flow_context WHERE " + whichId + " = ?");
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (rs.next())
            {
                result = loadOperationContext(rs);
            }
        }
        finally
        {
            closeJdbcResources(rs, ps, null);
        }
        return result;
    }

    /**
     * Performs a query against the database to find the most
     * ready context.  The context is ready if it is in state
     * "PAUSED" and the hold until time is either NULL or less
     * than current time.  The context will contexts ordered by
     * hold until time NULL first followed by hold until time
     * ascending.
     * @param operationTypes the operation types to consider
     * @return most ready context, or NULL if no contexts are ready
     *     for execution
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"OBL", "SQL"})
    @Override
    public synchronized OperationContext getRunnableContext(Set<String> operationTypes)
    {
        if (operationTypes.isEmpty())
        {
            // Bail early before anything else happens
            return null;
        }
        
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        OperationContext result = null;
        try
        {
            conn = getConnection();
            StringBuilder idSelect = new StringBuilder();
            idSelect.append(
                "SELECT operation_id FROM flow_context WHERE type IN (?");
            for (int i = 1; i < operationTypes.size(); i++)
            {
                idSelect.append(", ?");
            }
            idSelect.append(") AND state = 'PAUSED' "
                + "AND (hold_until_time is null OR hold_until_time < ? )"
                + " ORDER BY CASE WHEN hold_until_time"
                + " IS NULL THEN 0 ELSE 1 END, hold_until_time");
            
            String idSelectString = idSelect.toString();
            logger.internal(idSelectString);
            ps = conn.prepareStatement(idSelectString);
            int c = 1;
            for (String type : operationTypes)
            {
                ps.setString(c++, type);
            }
            ps.setTimestamp(c, timestamp(new Date()));
            rs = ps.executeQuery();
            if (rs.next())
            {
                String id = rs.getString("operation_id");
                closeJdbcResources(rs, ps, null);
                // Change state before releasing the connection; the update
                // count is not checked.
                ps = conn.prepareStatement(
                    "UPDATE flow_context SET state = 'RUNNING' WHERE operation_id = ?");
                ps.setString(1, id);
                ps.executeUpdate();
                closeJdbcResources(null, ps, null);
                
                ps = conn.prepareStatement(
                      "SELECT operation_id, client_request_id, type,"
                    + " create_time, state, hold_until_time, checkpoint,"
                    + " abort_checkpoint, retry_count, cancel, registers,"
                    + " task_exception, abort_exception"
                    + " FROM flow_context WHERE operation_id = ?");
                ps.setString(1, id);
                rs = ps.executeQuery();
                if (rs.next())
                {
                    result = loadOperationContext(rs);
                }
            }
            conn.commit();
        }
        catch (SQLException e)
        {
            if (conn != null)
            {
                try
                {
                    conn.rollback();
                }
                // CHECKSTYLE:OFF - Ignored exception
                catch (SQLException e1)
                {
                }
                // CHECKSTYLE:ON
            }
            throw new FlowException(logger.error(
                MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD, e), e);
        }
        finally
        {
            closeJdbcResources(rs, ps, conn);
        }
        return result;
    }

    /**
     * Requeue any contexts that are stuck in a running state.  This
     * is fired on [re]initialization.
     */
    protected void requeueRunningContexts()
    {
        logger.debug(MsgKey.FLOW_PERSISTENCE_REQUEUE);
        Connection conn = null;
        Statement stmt = null;
        try
        {
            conn = getConnection(0);
            stmt = conn.createStatement();
            // Also increment the retry count of each requeued context
            stmt.executeUpdate(
                "UPDATE flow_context"
              + " SET state = 'PAUSED', retry_count = retry_count + 1"
              + " WHERE state = 'RUNNING'");
            conn.commit();
        }
        catch (SQLException e)
        {
            if (conn != null)
            {
                try
                {
                    conn.rollback();
                }
                // CHECKSTYLE:OFF - Ignored exception
                catch (SQLException e1)
                {
                }
                // CHECKSTYLE:ON
                closeJdbcResources(null, null, conn);
            }
            throw new FlowException(logger.error(
                MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_REQUEUE,
                e.getLocalizedMessage()),
                e);
        }
        finally
        {
            closeJdbcResources(null, stmt, conn);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveContext(OperationContext context)
    {
        logger.debug(MsgKey.FLOW_PERSISTENCE_CHECKPOINT, context.getCheckpoint(),
                     context.getState());
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int attempt = 0;
        while (context.isDirty())
        {
            try
            {
                conn = getConnection();
                ps = conn.prepareStatement(
                    "SELECT count(*) FROM flow_context WHERE operation_id = ?");
                ps.setString(1, context.getId().getId());
                rs = ps.executeQuery();
                rs.next();
                if (rs.getInt(1) == 0)
                {
                    insertContext(conn, context);
                }
                else
                {
                    updateContext(conn, context);
                }
                if (context.isTerminalState(false))
                {
                    releaseLocks(conn, context.getId());
                }
                conn.commit();
                context.markClean();
            }
            catch (SQLException e)
            {
                if (conn != null)
                {
                    try
                    {
                        conn.rollback();
                    }
                    // CHECKSTYLE:OFF - Ignored exception
                    catch (SQLException e1)
                    {
                    }
                    // CHECKSTYLE:ON
                }
                ++attempt;
                String message = logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SAVE,
                             e, attempt);
                // A row the database refuses (data or constraint) fails the same way every time
                if (Thread.currentThread().isInterrupted()
                    || (e instanceof SQLNonTransientException
                        && !(e instanceof SQLNonTransientConnectionException)))
                {
                    throw new FlowException(message, e);
                }
            }
            finally
            {
                closeJdbcResources(rs, ps, conn);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void cancelContext(String id)
    {
        // Slight race condition exists here where a context may complete
        // between now and the time when the user cancels
        OperationContext context = getContext(id);
        Connection conn = null;
        PreparedStatement ps = null;
        if (context == null)
        {
            return;
        }
        context.enterContext();
        if (!context.isTerminalState())
        {
            logger.debug(MsgKey.FLOW_OPERATION_CANCEL_REQUESTED);
            context.cancel();
            try
            {
                // The cancel flag is written directly rather than through saveContext
                conn = getConnection();
                ps = conn.prepareStatement(
                    "UPDATE flow_context SET cancel = ? WHERE operation_id = ?");
                ps.setBoolean(1, true);
                ps.setString(2, context.getId().getId());
                ps.executeUpdate();
                conn.commit();
            }
            catch (SQLException e)
            {
                logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_CANCEL,
                             e, e.getLocalizedMessage());
            }
            finally
            {
                closeJdbcResources(null, ps, conn);
            }
        }
        else
        {
            if (context.isAborting())
            {
                logger.debug(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_ABORTING_OPERATION);
            }
            else
            {
                logger.debug(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_FINISHED_OPERATION);
            }
        }
        context.exitContext();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void releaseContext(String id)
    {
        // No op
    }

    /**
     * Saves the context as a new record in the flow_context table
     * @param conn connection to JDBC
     * @param context context to save
     * @throws SQLException
     */
    private void insertContext(Connection conn, OperationContext context)
        throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = conn.prepareStatement(
                "INSERT INTO flow_context(operation_id, client_request_id, type, "
              + "create_time, state, hold_until_time, checkpoint_time, "
              + "checkpoint, abort_checkpoint, retry_count, cancel, registers, "
              + "task_exception, abort_exception) "
              + "VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            int c = 1; /* keep-up */
            ps.setString(c++, context.getId().getId());
            if (!StringUtils.isEmpty(context.getClientRequestId()))
            {
                ps.setString(c++, context.getClientRequestId());
            }
            else
            {
                ps.setNull(c++, Types.VARCHAR);
            }
            ps.setString(c++, context.getOperationType());
            ps.setTimestamp(c++, new Timestamp(context.getCreateTime().getTime()));
            ps.setString(c++, context.getState().name());
            if (context.getHoldUntilTime() != null)
            {
                ps.setTimestamp(c++, timestamp(context.getHoldUntilTime()));
            }
            else
            {
                ps.setNull(c++, Types.TIMESTAMP);
            }
            ps.setTimestamp(c++, timestamp(context.getCheckpointTime()));
            if (context.getCheckpoint() != null)
            {
                ps.setString(c++, context.getCheckpoint());
            }
            else
            {
                ps.setNull(c++, Types.VARCHAR);
            }
            if (context.getAbortCheckpoint() != null)
            {
                ps.setString(c++, context.getAbortCheckpoint());
            }
            else
            {
                ps.setNull(c++, Types.VARCHAR);
            }
            ps.setInt(c++, context.getRetryCount());
            ps.setBoolean(c++, context.isCancelled());

            byte[] registers = serializeObject(context.getPersistentRegisters());
            if (encryptionEnable)
            {
                ByteArrayCipher des = new DES(context.getId().getId());
                registers = des.encrypt(registers);
            }

            ps.setBytes(c++, registers);
            if (context.getTaskException() != null)
            {
                ps.setBytes(c++, serializeObject(context.getTaskException()));
            }
            else
            {
                ps.setNull(c++, blobJDBCType);
            }
            if (context.getAbortException() != null)
            {
                ps.setBytes(c++, serializeObject(context.getAbortException()));
            }
            else
            {
                ps.setNull(c++, blobJDBCType);
            }
            ps.executeUpdate();
        }
        finally
        {
            closeJdbcResources(null, ps, null);
        }
    }

    /**
     * Update an existing context.  This method does not recache
     * the context (and should not be made public).  It is meant
     * to be called by a public save-like method.
     * @param conn JDBC connection
     * @param context the context
     * @throws SQLException
     */
    private void updateContext(Connection conn, OperationContext context)
        throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = conn.prepareStatement(
                "UPDATE flow_context SET state = ?, hold_until_time = ?, "
               + "checkpoint_time = ?, checkpoint = ?, abort_checkpoint = ?, "
               + "retry_count = ?, cancel = ?, registers = ?, task_exception = ?, "
               + "abort_exception = ? WHERE operation_id = ?");
            int c = 1; /* keep-up */
            ps.setString(c++, context.getState().toString());
            if (context.getHoldUntilTime() != null)
            {
                ps.setTimestamp(c++, timestamp(context.getHoldUntilTime()));
            }
            else
            {
                ps.setNull(c++, Types.TIMESTAMP);
            }
            ps.setTimestamp(c++, timestamp(context.getCheckpointTime()));
            if (context.getCheckpoint() != null)
            {
                ps.setString(c++, context.getCheckpoint());
            }
            else
            {
                ps.setNull(c++, Types.VARCHAR);
            }
            if (context.getAbortCheckpoint() != null)
            {
                ps.setString(c++, context.getAbortCheckpoint());
            }
            else
            {
                ps.setNull(c++, Types.VARCHAR);
            }
            ps.setInt(c++, context.getRetryCount());
            ps.setBoolean(c++, context.isCancelled());

            byte[] registers = serializeObject(context.getPersistentRegisters());
            if (encryptionEnable)
            {
                ByteArrayCipher des = new DES(context.getId().getId());
                registers = des.encrypt(registers);
            }

            ps.setBytes(c++, registers);
            if (context.getTaskException() != null)
            {
                ps.setBytes(c++, serializeObject(context.getTaskException()));
            }
            else
            {
                ps.setNull(c++, blobJDBCType);
            }
            if (context.getAbortException() != null)
            {
                ps.setBytes(c++, serializeObject(context.getAbortException()));
            }
            else
            {
                ps.setNull(c++, blobJDBCType);
            }
            ps.setString(c++, context.getId().getId());
            ps.executeUpdate();
        }
        finally
        {
            closeJdbcResources(null, ps, null);
        }
    }

    /**
     * Create an operation context from a result set containing
     * a row from the flow_context table.
     * @param rs the result set
     * @return context
     * @throws SQLException
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("unchecked")
    private OperationContext loadOperationContext(ResultSet rs)
        throws SQLException
    {
        OperationId id = new OperationId(rs.getString("operation_id"));
        String operationType = rs.getString("type");
        OperationTemplate template =
            engineConfiguration.getOperationTemplate(operationType);
        if (template == null)
        {
            logger.error(MsgKey.FLOW_PERSISTENCE_OPERATION_NOT_FOUND,
                         operationType, id);
            return null;
        }
        OperationContext result = cache.get(id.getId());
        
        // Only populate immutable fields if we didn't find the context in
        // the cache
        if (result == null)
        {
            result = new OperationContext(this, id, template);
            result.setClientRequestId(rs.getString("client_request_id"));
            result.setCreateTime(date(rs.getTimestamp("create_time")));
        }

        // Populate mutable fields, which need to be cleared every time this
        // context is loaded
        OperationState state = OperationState.valueOf(rs.getString("state"));
        result.setState(state);
        result.setHoldUntilTime(date(rs.getTimestamp("hold_until_time")));
        result.setCheckpoint(rs.getString("checkpoint"));
        result.setAbortCheckpoint(rs.getString("abort_checkpoint"));
        result.setRetryCount(rs.getInt("retry_count"));
        result.setCancel(result.isCancelled() | rs.getBoolean("cancel"));

        byte[] bytes = rs.getBytes("registers");
        if (encryptionEnable)
        {
            ByteArrayCipher des = new DES(id.getId());
            bytes = des.decrypt(bytes);
        }

        result.setRegisters((Map) deserializeObject(bytes));
        bytes = rs.getBytes("task_exception");
        if (bytes != null)
        {
            result.setTaskException((Throwable) deserializeObject(bytes));
        }
        bytes = rs.getBytes("abort_exception");
        if (bytes != null)
        {
            result.setAbortException((Throwable) deserializeObject(bytes));
        }
        result.markClean();
        cacheContext(result);
        return result;
    }

    /**
     * Serializes a throwable, but will gracefully degrade to using a exception
     * constructed using {@code throwable.getClass().getName()} and the message
     * if the exception chain cannot be serialized.
     * @param t the throwable
     * @return byte representation of your object, possibly a standard throwable
     */
    protected byte[] serializeObject(Throwable t)
    {
        try
        {
            return serializeObject((Object) t);
        }
        catch (FlowException e)
        {
            Exception e2 = new Exception(t.getClass().getName()
                                         + ": " + t.getMessage());
            e2.setStackTrace(t.getStackTrace());
            return serializeObject(e2);
        }
    }

    /**
     * Serializes the object using java.io.Serializable
     * @param obj input object
     * @return byte representation of your object
     */
    protected byte[] serializeObject(Object obj)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            ObjectOutputStream objStream = new ObjectOutputStream(stream);
            objStream.writeObject(obj);
        }
        catch (IOException e)
        {
            throw new FlowException(
                logger.error(MsgKey.FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION,
                e), e);
        }
        return stream.toByteArray();
    }

    /**
     * Attempt to de-serialize the byte array representation of
     * an object. Uses java.io.Serializable.
     * @param bytes bytes from the registers field
     * @return input object
     */
    protected Object deserializeObject(byte[] bytes)
    {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try
        {
            ObjectInputStream objStream = new ObjectInputStream(stream);
            return objStream.readObject();
        }
        catch (IOException e)
        {
            throw new FlowException(
                logger.error(MsgKey.FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION,
                             e), e);  
        }
        catch (ClassNotFoundException e)
        {
            throw new FlowException(
                logger.error(MsgKey.FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION,
                             e), e);
        }
    }

    /**
     * Pack a list of strings into a comma separated string.
     * Reserved characters in entry strings are escaped with a \
     * @param in the strings to pack, or null
     * @return the packed string, or null if {@code in} is null
     */
    protected String pack(String[] in)
    {
        if (in == null)
        {
            return null;
        }
        StringBuilder out = new StringBuilder();
        boolean first = true;
        for (String entry : in)
        {
            if (!first)
            {
                out.append(",");
            }
            out.append(entry.replaceAll("([\\\\,])", "\\\\$1"));
            first = false;
        }
        return out.toString();
    }

    /**
     * Unpack packed strings
     * @param in the packed string, or null
     * @return the unpacked strings, or null if {@code in} is null
     */
    protected String[] unpack(String in)
    {
        if (in == null)
        {
            return null;
        }
        List<String> out = new ArrayList<String>();
        Matcher m = UNPACK_PATTERN.matcher(in);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            if (m.group(2).equals(",") && m.group(1) == null)
            {
                m.appendReplacement(sb, "");
                out.add(sb.toString());
                sb.setLength(0);
            }
            else
            {
                m.appendReplacement(sb, "$2");
            }
        }
        m.appendTail(sb);
        out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Convert a date into a JDBC timestamp
     * @param date the date, or null
     * @return null if date null, or new Timestamp(date.getTime())
     */
    private static Timestamp timestamp(Date date)
    {
        if (date != null)
        {
            return new Timestamp(date.getTime());
        }
        return null;
    }
    
    /**
     * Convert a JDBC timestamp into a date
     * @param timestamp the timestamp, or null
     * @return null if timestamp null, or new Date(timestamp.getTime())
     */
    private static Date date(Timestamp timestamp)
    {
        if (timestamp != null)
        {
            return new Date(timestamp.getTime());
        }
        return null;
    }

    /**
     * Close resources
     * @param rs null or open, local result set to close
     * @param stmt null or open, statement to close
     * @param conn null or open, connection to close
     */
    protected static void closeJdbcResources(ResultSet rs, Statement stmt,
                                             Connection conn)
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            // CHECKSTYLE:OFF - Ignored exception
            catch (SQLException e)
            {
            }
            // CHECKSTYLE:ON
        }
        if (stmt != null)
        {
            try
            {
                stmt.close();
            }
            // CHECKSTYLE:OFF - Ignored exception
            catch (SQLException e)
            {
            }
            // CHECKSTYLE:ON
        }
        if (conn != null)
            {
            try
            {
                conn.close();
            }
            // CHECKSTYLE:OFF - Ignored exception
            catch (SQLException e)
            {
            }
            // CHECKSTYLE:ON
        }
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addMessage(OperationId id, LogMessage message)
    {
        if (JDBCPersistenceManager.class.getName().equals(message.getLocation()))
        {
            // Skip messages generated by this class
            return;
        }
        
        Connection conn = null;
        PreparedStatement ps = null;
        try
        {
            conn = getConnection(connectionLogRetryCount);
            ps = conn.prepareStatement(
                "INSERT INTO flow_log (operation_id, log_timestamp, level, message, "
              + "location, key_class, key_value, thread, parameters) "
              + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
            int c = 1; /* keep-up */
            ps.setString(c++, id.toString());
            ps.setTimestamp(c++, timestamp(message.getTimestamp()));
            ps.setString(c++, message.getLevel().name());
            ps.setString(c++, message.getMessage());
            ps.setString(c++, message.getLocation());
            ps.setString(c++, message.getMsgKeyClass());
            ps.setString(c++, message.getMsgKeyValue());
            ps.setString(c++, message.getThread());
            String packedParameters = pack(message.getParameters());
            if (packedParameters != null)
            {
                ps.setString(c++, pack(message.getParameters()));
            }
            else
            {
                ps.setNull(c++, Types.VARCHAR);
            }
            ps.executeUpdate();
            conn.commit();
        }
        catch (SQLException e)
        {
            logger.error(MsgKey.FLOW_PERSISTENCE_JDBC_UNABLE_TO_PERSIST_LOG, e,
                         e.getLocalizedMessage());
        }
        finally
        {
            closeJdbcResources(null, ps, conn);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<LogMessage> getMessages(OperationId id)
    {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<LogMessage> results = new ArrayList<LogMessage>();
        try
        {
            conn = getConnection();
            ps = conn.prepareStatement(
                "SELECT level, log_timestamp, message, location, key_class, key_value, thread, parameters "
              + "FROM flow_log "
              + "WHERE operation_id = ? "
              + "ORDER BY log_timestamp");
            ps.setString(1, id.toString());
            rs = ps.executeQuery();
            while (rs.next())
            {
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
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new FlowException(logger.error(
                MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD, e), e);
        }
        finally
        {
            closeJdbcResources(rs, ps, conn);
        }
        return results;
    }

    /**
     * Acquire locks for the provided operation context
     * @param id operation context id
     * @param keys the lock keys to lock
     * @throws UnableToAcquireLockException if locks could not be set
     */
    @Override
    public synchronized void acquireLocks(OperationId id, Set<String> keys)
        throws UnableToAcquireLockException
    {
        Connection conn = null;
        PreparedStatement ps = null; 
        ResultSet rs = null;
        Set<String> newKeys = new HashSet<String>();
        try
        {
            conn = getConnection();
            ps = conn.prepareStatement(
                "SELECT fl.operation_id, fc.client_request_id, fc.type FROM flow_lock fl "
              + "left outer join flow_context fc on (fl.operation_id = fc.operation_id) "
              + "where fl.lock_key = ?");
            for (String key : keys)
            {
                ps.setString(1, key);
                rs = ps.executeQuery();
                if (rs.next())
                {
                    String holderId = rs.getString(1);
                    String holderClientId = rs.getString(2);
                    String holderType = rs.getString(3);
                    if (!id.getId().equals(holderId))
                    {
                        // A context other than the one this is for holds the
                        // lock So see if it's in a running or paused state, in
                        // wich case throw an exception.  Otherwise abandoned by
                        // crash: LOG. Release, and try to acquire.
                        if (holderType != null)
                        {
                            throw new UnableToAcquireLockException(
                                new OperationId(holderId), keys,
                                logger.error(
                                    MsgKey.FLOW_PERSISTENCE_LOCK_IN_USE,
                                    key, holderType, holderId,
                                    StringUtils.isEmpty(holderClientId)
                                        ? "" : holderClientId));
                            
                        }
                        // Else, existing lock is not running, so we will break it
                        logger.warn(MsgKey.FLOW_PERSISTENCE_LOCK_ABANDONED,
                                    key, holderId);
                        releaseLocks(conn, new OperationId(holderId));
                        newKeys.add(key);
                    }
                }
                else
                {
                    // No locks on file: OK
                    newKeys.add(key);
                }
            }
            closeJdbcResources(rs, ps, null);
            rs = null; ps = null;
            ps = conn.prepareStatement(
                "INSERT INTO flow_lock(operation_id, lock_key) VALUES(?, ?)");
            for (String key : newKeys)
            {
                logger.internal("Accquiring lock %s", key);
                ps.setString(1, id.getId());
                ps.setString(2, key);
                ps.executeUpdate();
            }
            closeJdbcResources(null, ps, null);
            ps = null;
            conn.commit();
        }
        catch (SQLException ex)
        {
            if (conn != null)
            {
                try
                {
                    conn.rollback();
                }
                catch (SQLException e)
                {
                    logger.error(
                        MsgKey.FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_ROLLBACK,
                        e, e.getLocalizedMessage());
                }
            }
            throw new UnableToAcquireLockException(null, keys,
                logger.error(MsgKey.FLOW_PERSISTENCE_SQL_EXCEPTION_ACQUIRING_LOCK, ex,
                             keys, ex.getLocalizedMessage()),
                ex);
        }
        finally
        {
            closeJdbcResources(rs, ps, conn);
        }
    }
    
    /**
     * Release locks held by operation id
     * @param conn the JDBC connection
     * @param id the operation id
     * @throws SQLException 
     */
    protected void releaseLocks(Connection conn, OperationId id)
        throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = conn.prepareStatement(
                "DELETE FROM flow_lock WHERE operation_id = ?");
            ps.setString(1, id.getId());
            ps.executeUpdate();
        }
        finally
        {
            closeJdbcResources(null, ps, null);
        }
    }

    @Override
    public boolean isValid()
    {
        return valid;
    }

    /**
     * Scavenges finished contexts whose last checkpoint is older than the
     * configured context lifetime.
     */
    private class ScavengeThread
        extends Thread
    {
        private final String[] scrubTables =
            {"flow_lock", "flow_log", "flow_context"};
        private boolean shutdown;

        private ScavengeThread()
        {
            setName("JDBC Context Scavenge Thread");
            setDaemon(true);
        }

        /**
         * Shutdown the scavenge thread
         */
        private synchronized void shutdown()
        {
            shutdown = true;
            notify();
        }

        public synchronized boolean isShutdown()
        {
            return shutdown;
        }

        @edu.umd.cs.findbugs.annotations.SuppressWarnings("SQL")
        @Override
        public void run()
        {
            while (!isShutdown())
            {
                Connection conn = null;
                PreparedStatement ps = null;
                ResultSet rs = null;
                if (dataSource != null)
                {
                    try
                    {
                        Timestamp date = new Timestamp(
                            System.currentTimeMillis() - contextLifetime * 60L * 1000L);
                        logger.debug(MsgKey.FLOW_PERSISTENCE_JDBC_SCAVENGE, date);
                        conn = getConnection(0);
                        ps = conn.prepareStatement(
                            "SELECT operation_id FROM flow_context WHERE "
                          + "state IN ('COMPLETE', 'FAILED'"
                          + (scavengeIncomplete ? ", 'INCOMPLETE'" : "")
                          + ") AND checkpoint_time < ?");
                        ps.setTimestamp(1, date);
                        rs = ps.executeQuery();
                        List<String> ids = new ArrayList<String>();
                        while (rs.next())
                        {
                            ids.add(rs.getString(1));
                        }
                        closeJdbcResources(rs, ps, null);
                        rs = null;
                        for (String table : scrubTables)
                        {
                            ps = conn.prepareStatement(
                                "DELETE FROM " + table + " WHERE operation_id = ?");
                            for (String s : ids)
                            {
                                ps.setString(1, s);
                                ps.executeUpdate();
                            }
                            closeJdbcResources(null, ps, null);
                        }
                        conn.commit();
                        synchronized (JDBCPersistenceManager.this)
                        {
                            for (String id : ids)
                            {
                                OperationContext ctx = cache.get(id);
                                if (ctx != null)
                                {
                                    cache.remove(id);
                                    if (!StringUtils.isEmpty(ctx.getClientRequestId()))
                                    {
                                        cache.remove(ctx.getClientRequestId());
                                    }
                                }
                            }
                        }
                    }
                    catch (SQLException e)
                    {
                        logger.warn(MsgKey.FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SCAVENGE,
                                    e, e.getLocalizedMessage());
                    }
                    finally
                    {
                        closeJdbcResources(rs, ps, conn);
                    }
                }
                try
                {
                    Thread.sleep(scavengeInterval * 60L * 1000L);
                }
                // CHECKSTYLE:OFF - Ignored exception
                catch (InterruptedException ex)
                {
                }
                // CHECKSTYLE:ON
            }
        }
    }
}

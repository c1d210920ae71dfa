package com.soltevo.common.flow;

import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.CollectionUtils;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of {@link PersistenceManager} which saves flow Contexts in memory. This class can be used
 * when persistence is transient; i.e. when the application has stopped all flow will be lost.
 * 
 */
public class MemoryPersistenceManager implements PersistenceManager
{
    private static final NALogger                   logger                  = NALogger.getLogger(MemoryPersistenceManager.class);

    private OperationLogListener                    logAppender;
    /**
     * Each context is stored under its operation id and, when one is set, also under its client
     * request id. Every removal must drop both keys.
     */
    private Map<String, OperationContext>           contexts                = Collections.synchronizedMap(new HashMap<String, OperationContext>());
    private Map<OperationId, List<LogMessage>>      logMessage              = Collections.synchronizedMap(new HashMap<OperationId, List<LogMessage>>());
    private java.util.Map<String, OperationId>      locks                   = new HashMap<String, OperationId>();
    private ConfigBundle                            applicationContext;
    /**
     * The lifetime is in minutes. The default of 30 becomes 30 * 60 * 1000 = 1,800,000 ms in
     * getRunnableContext.
     */
    private long                                    contextLifetime         = 30L;


    public void setApplicationContext(ConfigBundle applicationContext)
    {
        this.applicationContext = applicationContext;
    }


    public void init()
    {
        // Load the Context lifetime.
        if (applicationContext != null)
        {
            Long value = FlowConstants.CONTEXT_LIFETIME.lookup(this.applicationContext);
            this.contextLifetime = (value != null ? value : this.contextLifetime);
        }

        // Configure the log appender
        logAppender = new OperationLogListener(this, LogLevel.INFO);
        NALogger.addListener(logAppender);
    }


    public void start(final Engine engine)
    {
        // Nothing to do
    }


    public void stop()
    {
        // Nothing to do
    }


    public synchronized OperationContext createContext(OperationTemplate template, final Map<String, ?> registers)
    {
        OperationContext context = new OperationContext(this, template, registers);
        // The enter/exit pair brackets the first save of a new context, in the same way
        // cancelContext brackets its changes.
        context.enterContext();
        saveContext(context);
        context.exitContext();
        return context;
    }


    /**
     * Either an operation id or a client request id can be used for the lookup, since both are
     * keys.
     */
    public OperationContext getContext(String id)
    {
        return contexts.get(id);
    }


    public synchronized OperationContext getRunnableContext(Set<String> operationTypes)
    {
        // Terminal contexts whose last checkpoint is older than this cutoff are expired.
        Date expireAfter = new Date(System.currentTimeMillis() - (contextLifetime * 60 * 1000));
        Date now = new Date();
        OperationContext result = null;
        Set<OperationContext> expiredContexts = new HashSet<OperationContext>();

        for (OperationContext context : this.contexts.values())
        {
            // The first match in HashMap iteration order wins, so runnable contexts are not picked
            // in any fixed order. The context is switched to RUNNING while this lock is held, so
            // two callers cannot claim the same context.
            if (context.getState().equals(OperationState.PAUSED) && !context.isDirty() &&
                    (context.getHoldUntilTime() == null || context.getHoldUntilTime().before(now)) &&
                    operationTypes.contains(context.getOperationType()))
            {
                context.setState(OperationState.RUNNING);
                result = context;
                result.loadWorkingRegisters();
                // The scan stops here, so expired contexts not yet visited are left for a later
                // call.
                break;
            }
            else if (context.isTerminalState() && context.getCheckpointTime().before(expireAfter))
            {
                expiredContexts.add(context);
            }
        }

        // Removal happens after the scan so the map is not modified while its values are being
        // iterated. The set also collapses a context that appears under two keys into one entry.
        for (OperationContext expiredContext : expiredContexts)
        {
            logger.internal("Expiring completed context " + expiredContext.getId());
            this.contexts.remove(expiredContext.getId().getId());
            if (!StringUtils.isEmpty(expiredContext.getClientRequestId()))
            {
                this.contexts.remove(expiredContext.getClientRequestId());
            }
            this.logMessage.remove(expiredContext.getId());
        }

        return result;
    }


    public synchronized void saveContext(OperationContext context)
    {
        logger.debug(MsgKey.FLOW_PERSISTENCE_CHECKPOINT, new Object[]{context.getCheckpoint(), context.getState()});

        // Clear the dirty flag and save in memory
        context.markClean();
        this.contexts.put(context.getId().getId(), context);

        // If a client request id has been assigned, index it as well.
        if (!StringUtils.isEmpty(context.getClientRequestId()))
        {
            this.contexts.put(context.getClientRequestId(), context);
        }

        // Every save of a terminal context releases its locks, so a finished operation never keeps
        // them.
        if (context.isTerminalState())
        {
            releaseLocks(context.getId());
        }
    }


    public synchronized void cancelContext(String id)
    {
        // Lookup the context and acquire the exclusive lock
        OperationContext context = getContext(id);
        if (context == null)
        {
            return;
        }
        context.enterContext();

        if (!context.isTerminalState())
        {
            logger.debug(MsgKey.FLOW_OPERATION_CANCEL_REQUESTED);
            context.cancel();
        }
        else if (context.isAborting())
        {
            // Catch the case where the cancel operation is invoked on an aborting operation
            logger.debug(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_ABORTING_OPERATION);
        }
        else
        {
            // Catch the case where the cancel operation is invoked on an operation that has already finished
            logger.debug(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_FINISHED_OPERATION);
        }

        // Release the exclusive lock
        context.exitContext();
    }


    public synchronized void releaseContext(String id)
    {
        OperationContext context = getContext(id);
        if (context == null)
        {
            // Unknown context, nothing to release
            return;
        }
        // Only terminal contexts are removed, and a request for a running or paused one is logged
        // and ignored.
        if (!context.isTerminalState())
        {
            // If the operation is not complete, ignore the request.
            logger.error(MsgKey.FLOW_PERSISTENCE_CONTEXT_RELEASE_NOT_COMPLETE, new Object[]{context.getId()});
            return;
        }

        logger.debug(MsgKey.FLOW_PERSISTENCE_CONTEXT_RELEASE, new Object[]{context.getId()});

        // Remove the context
        this.contexts.remove(context.getId().getId());
        if (!StringUtils.isEmpty(context.getClientRequestId()))
        {
            this.contexts.remove(context.getClientRequestId());
        }

        // Remove the log messages
        this.logMessage.remove(context.getId());
    }


    /**
     * Adds a log message associated to the specified operation.
     * 
     * @param id the operation id
     * @param message the log message
     */
    public void addMessage(OperationId id, LogMessage message)
    {
        List<LogMessage> list = null;

        // The map lock is held only to find or create the list. Appends lock the list itself, so
        // different operations do not contend on one lock.
        synchronized (logMessage)
        {
            list = logMessage.get(id);
            if (list == null)
            {
                list = new ArrayList<LogMessage>();
                logMessage.put(id, list);
            }
        }

        synchronized (list)
        {
            list.add(message);
        }
    }


    /**
     * Retrieves the log messages for the specified operation.
     * 
     * @param id the operation id
     * @return the log messages, or null if there are none
     */
    public List<LogMessage> getMessages(OperationId id)
    {
        // A copy, taken under the list lock that addMessage appends under.
        List<LogMessage> list = logMessage.get(id);
        if (list == null)
        {
            return null;
        }
        synchronized (list)
        {
            return new ArrayList<LogMessage>(list);
        }
    }


    public void acquireLocks(OperationId id, Set<String> keys) throws UnableToAcquireLockException
    {
        OperationId holder = null;

        // Every key is checked before any key is taken, so a failure leaves none of the requested
        // keys held by the caller.
        synchronized (locks)
        {
            // Check if the locks are already acquired
            for (String key : keys)
            {
                holder = locks.get(key);

                // A key already held by the same id counts as free, so re-acquiring a key is
                // allowed.
                if (holder != null && !holder.equals(id))
                {
                    // Get the context currently holding the lock. Check if the operation is still known
                    OperationContext ctx = getContext(holder.getId());

                    if (ctx != null)
                    {
                        // Lock is held by a known operation. Fail
                        throw new UnableToAcquireLockException(holder, keys, logger.error(MsgKey.FLOW_PERSISTENCE_LOCK_IN_USE,
                                                                                          new Object[]{key, ctx.getOperationType(), ctx.getId(),
                                                                                          (StringUtils.isEmpty(ctx.getClientRequestId()) ? ""
                                                                                                  : ctx.getClientRequestId())}));
                    }

                    // When the holder operation is completed, its locks are released. A missing operation still
                    // holding a lock may have completed abnormally.
                    logger.warn(MsgKey.FLOW_PERSISTENCE_LOCK_ABANDONED, new Object[]{key, holder.getId()});

                    // Force release all locks for this operation
                    releaseLocks(new OperationId(holder.getId()));
                }
            }

            // Acquire all of the locks
            for (String key : keys)
            {
                // A later holder overwrites the entry for each key, after the check above found
                // the key free or abandoned.
                locks.put(key, id);
            }
        }

        logger.debug(MsgKey.FLOW_PERSISTENCE_ACQUIRED_LOCKS, new Object[]{CollectionUtils.collectionToString(keys, ",")});
    }


    protected void releaseLocks(OperationId id)
    {
        logger.internal("Releasing locks held by " + id);

        Set<String> heldLocks = new HashSet<String>();
        // This monitor is re-entrant, so acquireLocks can call this method while it already holds
        // the lock.
        synchronized (locks)
        {
            for (Iterator<Map.Entry<String, OperationId>> iter = locks.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry<String, OperationId> e = iter.next();
                if (id.equals(e.getValue()))
                {
                    heldLocks.add(e.getKey());
                    // Entries are removed through the iterator so the map can be changed during
                    // the scan.
                    iter.remove();
                }
            }
        }
        // Logging happens after the lock is released, so other lock operations are not kept
        // waiting.
        for (String lock : heldLocks)
        {
            logger.internal("Released lock %s held by %s", new Object[]{lock, id});
        }
    }


    public boolean isValid()
    {
        return true;
    }

}

package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of PersistenceManager which persists only in memory.
 */
public class MemoryPersistenceManager implements PersistenceManager {
    private static final NALogger logger = NALogger.getLogger(MemoryPersistenceManager.class);
    private OperationLogListener logAppender;
    /**
     * Keyed by operation id and, when set, also by client request id, so one context can sit under
     * two keys and removals must clear both.
     */
    private Map<String,OperationContext> contexts = new HashMap<String,OperationContext>();
    /**
     * addMessage locks this map itself rather than the manager's monitor.
     */
    private Map<OperationId,List<LogMessage>> logMessage = new HashMap<OperationId,List<LogMessage>>();
    private Map<String,OperationId> locks = new HashMap<String,OperationId>();
    private ConfigBundle applicationContext;
    // in-memory operation context lifetime in minutes
    private long contextLifetime = 30L;
    
    public MemoryPersistenceManager() {
        // Add a message listener for log statements that are linked to an operation.
        logAppender = new OperationLogListener(this, LogLevel.INFO); 
        // Every construction adds another listener to the shared NALogger.
        NALogger.addListener(logAppender);
    }

    public void setApplicationContext(ConfigBundle applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void init() {
        if (applicationContext != null) {
            // An unset property keeps the 30-minute default; this only has effect after
            // setApplicationContext.
            Long value = FlowConstants.CONTEXT_LIFETIME.lookup(applicationContext);
            contextLifetime = (value != null ? value : contextLifetime);
        }
    }

    @Override
    public synchronized OperationContext createContext(OperationTemplate template, Map<String, ?> params) {
        // Create the context and 'enter' the engine to establish a frame for it
        OperationContext context = new OperationContext(this, template, params);
        context.enterContext();
        saveContext(context);
        context.exitContext();
        return context;
    }

    @Override
    public synchronized OperationContext getContext(String id) {
        // Accepts either an operation id or a client request id.
        OperationContext result = null;
        result = contexts.get(id);
        return result;
    }

    @Override
    public synchronized OperationContext getRunnableContext(Set<String> operationTypes) {
        Date expireAfter = new Date(System.currentTimeMillis() - (contextLifetime * 60 * 1000));
        Date now = new Date();
		OperationContext result = null;
		Set<OperationContext> expiredContexts = new HashSet<OperationContext>();
		// A context stored under two keys is visited twice; the set keeps it from being expired
		// twice.
		for (OperationContext context : contexts.values()) {
			// The first eligible context in HashMap order wins, and marking it RUNNING under the
			// monitor stops another caller from taking it too. Dirty contexts are skipped until
			// saved.
			if (context.getState().equals(OperationState.PAUSED)
					&& !context.isDirty()
					&& (context.getHoldUntilTime() == null || context.getHoldUntilTime().before(now))
					&& operationTypes.contains(context.getOperationType())) {
				context.setState(OperationState.RUNNING);
				result = context;
				// Reload the working registers before the context is run again
				result.loadWorkingRegisters();
				// Contexts after the chosen one are not checked for expiry on this call.
				break;
			}
			if (context.isTerminalState() && context.getCheckpointTime().before(expireAfter)) {
				// Track contexts that have been in a terminal state past the life time
				expiredContexts.add(context);
			}
		}
		// Removal happens after the scan so the values() iteration is not modified while running.
		for (OperationContext expiredContext : expiredContexts) {
			logger.internal("Expiring completed context " + expiredContext.getId());
			contexts.remove(expiredContext.getId().getId());
			if (! StringUtils.isEmpty(expiredContext.getClientRequestId())) {
				contexts.remove(expiredContext.getClientRequestId());
			}
			synchronized(logMessage) {
				logMessage.remove(expiredContext.getId());
			}
		}
        return result;
    }

    @Override
    public synchronized void saveContext(OperationContext context) {
        logger.info(MsgKey.FLOW_PERSISTENCE_CHECKPOINT, context.getCheckpoint(), context.getState());
        // Marked clean first so getRunnableContext may pick it up again.
        context.markClean();
        contexts.put(context.getId().getId(), context);
        if (! StringUtils.isEmpty(context.getClientRequestId())) {
            contexts.put(context.getClientRequestId(), context);
        }
        // Entering any terminal state frees every lock held by the operation.
        if (context.isTerminalState()) {
        	releaseLocks(context.getId());
        }
    }
    
    /**
     * Cancel support in memory manager
     */
    public synchronized void cancelContext(String id) {
        OperationContext context = getContext(id);
        if (context == null) {
            return;
        }
        
        context.enterContext();
        if (! context.isTerminalState()) {
            logger.info(MsgKey.FLOW_OPERATION_CANCEL_REQUESTED);
            context.cancel();
            
        } else if (context.isAborting()) {
            logger.info(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_ABORTING_OPERATION);
            
        } else {
            logger.info(MsgKey.FLOW_OPERATION_CANNOT_CANCEL_FINISHED_OPERATION);
        }
        context.exitContext();
    }
    
    /**
     * The memory manager just removes any completed contexts when asked via the client API.
     */
    @Override
    public synchronized void releaseContext(String id) {
        OperationContext context = getContext(id);
        if (context == null) {
            return;
        }
        // Contexts still in progress are kept; the request is only logged.
        if (! context.isTerminalState()) {
            logger.error(MsgKey.FLOW_PERSISTENCE_CONTEXT_RELEASE_NOT_COMPLETE, context.getId());
            return;
        }
        logger.info(MsgKey.FLOW_PERSISTENCE_CONTEXT_RELEASE, context.getId());
        contexts.remove(context.getId().getId());
        if (! StringUtils.isEmpty(context.getClientRequestId())) {
        	contexts.remove(context.getClientRequestId());
        }
        synchronized(logMessage) {
            logMessage.remove(context.getId());
        }
    }
    
    /**
     * Add any log messages that can be attributed to an operation via an MDC setting.
     * These are kept separate so that they can be dealt with as a block.
     */
    @Override
    public void addMessage(OperationId id, LogMessage message) {
        // The map lock covers only lookup and creation; appends lock the single list, so different
        // operations do not contend.
        List<LogMessage> list = null;
        synchronized(logMessage) {
            list = logMessage.get(id);
            if (list == null) {
                list = new ArrayList<LogMessage>();
                logMessage.put(id, list);
            }
        }
        synchronized(list) {
            list.add(message);
        }
    }
    
    /**
     * Retrieve the log messages for the given context.
     */
    @Override
    public List<LogMessage> getMessages(OperationId id) {
        // Returns a copy of the stored list, or null when nothing was logged for the id.
        List<LogMessage> list = null;
        synchronized(logMessage) {
            list = logMessage.get(id);
        }
        if (list == null) {
            return null;
        }
        synchronized(list) {
            return new ArrayList<LogMessage>(list);
        }
    }

    @Override
	public void acquireLock(OperationId id, String key) throws UnableToAcquireLockException {
		OperationId holder = null;
		synchronized(locks) {
			holder = locks.get(key);
			// A key already held by the same id also succeeds, so acquiring again is allowed.
			if (holder == null) {
				locks.put(key, id);
				holder = id;
			}
		}
		if (! holder.equals(id)) {
			OperationContext ctx = getContext(holder.getId());
			throw new UnableToAcquireLockException(holder, key, logger.error(MsgKey.FLOW_PERSISTENCE_LOCK_IN_USE,
					key, ctx.getOperationType(), ctx.getId(),
					StringUtils.isEmpty(ctx.getClientRequestId()) ? "" : ctx.getClientRequestId()));
		}
        logger.debug(MsgKey.FLOW_PERSISTENCE_ACQUIRED_LOCK, key);
	}
    
    /**
     * Generally, locks are released when an operation completes as successful or failed.  In such a case this method
     * is called to find and release the locks.  A scan of the in-memory locks is performed to
     * find and release all the locks held by the ID.
     */
    protected void releaseLocks(OperationId id) {
        logger.internal("Releasing locks held by " + id);
    	// Names are gathered under the lock and logged after it is released.
    	Set<String> heldLocks = new HashSet<String>();
    	synchronized(locks) {
    		Iterator<Map.Entry<String,OperationId>> iter = locks.entrySet().iterator();
    		while (iter.hasNext()) {
        		Map.Entry<String,OperationId> e = iter.next();
        		if (id.equals(e.getValue())) {
        			heldLocks.add(e.getKey());
        			iter.remove();
        		}
        	}
    	}
        for (String lock : heldLocks) {
            logger.internal("Released lock %s held by %s", lock, id);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}

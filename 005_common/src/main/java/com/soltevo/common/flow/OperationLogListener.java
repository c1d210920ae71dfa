package com.soltevo.common.flow;

import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogListener;
import com.soltevo.common.logging.LogMessage;

/**
 * A log listener that records operation execution history.
 */
public class OperationLogListener implements LogListener {

    /** The manager. */
    private PersistenceManager manager;

    /** The minimum level. */
    private LogLevel minimumLevel = LogLevel.INFO;

    /**
     * Instantiates a new operation log listener.
     * 
     * @param manager
     *            the manager
     */
    OperationLogListener(PersistenceManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Instantiates a new operation log listener.
     * 
     * @param manager
     *            the manager
     * @param minimumLevel
     *            the minimum level
     */
    OperationLogListener(PersistenceManager manager, LogLevel minimumLevel) {
        super();
        this.manager = manager;
        this.minimumLevel = minimumLevel;
    }

    @Override
    public void append(LogMessage log) {
        OperationContext ctx = OperationContext.getThreadContext();
        // A message is recorded only when the thread has a context owned by this manager and the
        // level is at or above the minimum, which is INFO by default.
        if (ctx != null && ctx.isManagedBy(manager) && log.getLevel().compareTo(minimumLevel) >= 0) {
            manager.addMessage(ctx.getId(), log);
        }
    }

}

package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;

public class TaskUtils {
    private static final NALogger logger = NALogger.getLogger(TaskUtils.class);
    /**
     * Each pool thread binds its engine here when it starts. On any other thread,
     * getApplicationContext and the configValue methods throw IllegalThreadStateException.
     */
    private static final ThreadLocal<Engine> THREAD_ENGINE = new ThreadLocal<Engine>();
    
    /**
     * This class only holds static helpers and is never instantiated.
     */
    private TaskUtils() { assert false; }

    /**
     * Retrieve the id for the currently executing flow
     *
     *@return id for current flow
     */
    public static OperationId currentOperationId() {
        // This requires an OperationContext bound to the current thread, which holds only while an
        // operation's context is entered.
        if (OperationContext.getThreadContext() == null) 
            throw new IllegalThreadStateException(logger.error(MsgKey.FLOW_OPERATION_UTIL_INVALID_THREAD));
        return OperationContext.getThreadContext().getId();
    }

    /**
     * Retrieve the client request id associated with the currently executing flow.
     * During the request-response life cycle, the client-request-id establishes a 
     * correlation between the response and the originating request.  
     *
     * @return clientRequestId which triggered this flow.
     */
    public static String currentClientRequestId() {
        if (OperationContext.getThreadContext() == null) 
            throw new IllegalThreadStateException(logger.error(MsgKey.FLOW_OPERATION_UTIL_INVALID_THREAD));
        return OperationContext.getThreadContext().getClientRequestId();
    }
    
    /**
     * Attempt to acquire a lock using the specified key.  Non-string keys are
     * converted to "className:toString()".
     * 
     * @param key The key that the lock should be tracked against.
     * @throws UnableToAcquireLockException
     */
    public static void acquireLock(Object key) 
            throws UnableToAcquireLockException {
        if (key instanceof String) {
            acquireLock((String)key);
        } else {
            // For example, Integer 7 becomes "java.lang.Integer:7". Including the class name keeps
            // equal toString() values of different types from sharing a lock.
            acquireLock(key.getClass().getName() + ":" + key.toString());
        }
    }

    /**
     * Attempt to acquire a lock using the specified key string within the
     * operation context of the current thread.
     * 
     * @param key The key that the lock should be tracked against.
     * @throws UnableToAcquireLockException
     */
    public static void acquireLock(String key) 
            throws UnableToAcquireLockException {
        if (OperationContext.getThreadContext() == null) 
            throw new IllegalThreadStateException(logger.error(MsgKey.FLOW_OPERATION_UTIL_INVALID_THREAD));
        OperationContext.getThreadContext().acquireLock(key);
    }
    
    /**
     * Called by the Threadpool scheduler and worker threads at the start of their run loops.
     */
    static void setThreadEngine(Engine threadEngine) {
        THREAD_ENGINE.set(threadEngine);
    }

    /**
     * Utility method to access a specific preference value from the context of the 
     * currently executing thread.
     * @param <T> The datatype expected from this variable
     * @param config The configuration element to lookup
     * @return value identified with configuration element
     */
    public static <T> T configValue(ConfigProperty<T> config) {
        return config.lookup(getApplicationContext());
    }

    /**
     * Utility method to access a specific preference value from the context of the 
     * currently executing thread.
     * @param <T> The datatype expected from this variable
     * @param config The configuration element to lookup
     * @param defaultValue value returned when none is defined
     * @return value identified with configuration element, or the defaultValue 
     *      if no value is defined for the configuration element
     */
    public static <T> T configValue(ConfigProperty<T> config, T defaultValue) {
        // A default is used only when the lookup yields null; a configured value always wins.
        T value = configValue(config);
        return value != null ? value : defaultValue;
    }
    
    /**
     * Returns the application context of the engine bound to the current thread.
     * 
     * @return The current application context
     */
    public static ConfigBundle getApplicationContext() {
        if (THREAD_ENGINE.get() == null)
            throw new IllegalThreadStateException(logger.error(MsgKey.FLOW_OPERATION_UTIL_INVALID_THREAD));
        if (THREAD_ENGINE.get().getApplicationContext() == null)
            throw new IllegalThreadStateException(logger.error(MsgKey.FLOW_OPERATION_UTIL_APPLICATION_CONTEXT_NOT_DEFINED));
        return THREAD_ENGINE.get().getApplicationContext();
    }
}

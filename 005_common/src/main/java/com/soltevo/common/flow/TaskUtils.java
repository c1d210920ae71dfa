package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.CollectionUtils;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class responsible for global state that can be determined from the current
 * thread's execution context.
 * <p>
 * This class should be initialized for each thread that represents an active operation.
 * It provides utility methods for the operation or associated tasks that make global
 * framework services available.
 */
public class TaskUtils
{
    private static final NALogger logger = NALogger.getLogger(TaskUtils.class);

	/**
	 * Bound per thread by setThreadEngine. Every public method fails with
	 * IllegalThreadStateException while it is unset, and nothing in this class clears it.
	 */
	private static final ThreadLocal<Engine> THREAD_ENGINE = new ThreadLocal<Engine>();

	// disable default constructor
	private TaskUtils()
	{
		// This fires only with assertions enabled. The private constructor is what prevents
		// instantiation.
		assert (false);
	}

    /**
     * Returns the unique ID of the current operation.
     * 
     * @return operation ID
     */
	public static OperationId currentOperationId()
	{
	    // Checks only that an engine is bound. The operation itself comes from OperationContext's
	    // own thread state.
	    assertThreadState();
		return OperationContext.getThreadContext().getId();
	}

    /**
     * Returns the client-specified request ID of the current operation.
     * 
     * @return operation client request ID
     */
    public static String currentClientRequestId()
    {
        assertThreadState();
        return OperationContext.getThreadContext().getClientRequestId();
    }

    /**
     * Returns the start timestamp of the current operation.
     * 
     * @return operation start time
     */
    public static Date currentStartTime()
    {
        assertThreadState();
        return OperationContext.getThreadContext().getCreateTime();
    }

    /**
     * Acquires ownership over the specified lock. Keys that are not strings are converted to
     * their class name followed by ":" and their string form.
     * 
     * @param key unique lock identifier
     * @throws UnableToAcquireLockException if the lock cannot be acquired
     */
    public static void acquireLock(Object key) throws UnableToAcquireLockException
    {
    	if (key instanceof String)
    	{
    		acquireLock((String)key);
    	}
    	else
    	{
    		// For the key 7 the lock name is "java.lang.Integer:7", so keys of different classes
    		// with the same string form map to different locks.
    		acquireLock(key.getClass().getName() + ":" + key.toString());
    	}
    }

    /**
     * @see TaskUtils#acquireLock(Object)
     */
    public static void acquireLock(String key) throws UnableToAcquireLockException
    {
        assertThreadState();
        OperationContext.getThreadContext().acquireLocks(CollectionUtils.addAll(new HashSet<String>(), key));
    }

	/**
	 * Acquires ownership over the specified set of locks. Keys that are not strings are converted
	 * to their class name followed by ":" and their string form.
	 * 
	 * @param keys unique lock identifiers
	 * @throws UnableToAcquireLockException if one or more locks cannot be acquired
	 */
    public static void acquireLocks(Object... keys) throws UnableToAcquireLockException
    {
		// Duplicate keys collapse in the set, so each lock is requested once per call.
		Set<String> lockKeys = new HashSet<String>();
		for (Object key : keys)
		{
			if (key instanceof String)
			{
				lockKeys.add((String)key);
			}
			else
			{
				lockKeys.add(key.getClass().getName() + ":" + key.toString());
			}
		}
		acquireLocksInternal(lockKeys);
    }

    /**
     * @see #acquireLocks(Object...)
     */
    public static void acquireLocks(Collection<?> keys) throws UnableToAcquireLockException
    {
		Set<String> lockKeys = new HashSet<String>();
		for (Object key : keys)
		{
			if (key instanceof String)
			{
				lockKeys.add((String)key);
			}
			else
			{
				lockKeys.add(key.getClass().getName() + ":" + key.toString());
			}
		}
		acquireLocksInternal(lockKeys);
    }

    /**
     * @see #acquireLocks(Object...)
     */
    public static void acquireLocks(String... keys) throws UnableToAcquireLockException
    {
        // A call whose arguments are all strings resolves to this overload rather than the
        // Object... one. Either way the whole set is requested in a single acquireLocks call.
        assertThreadState();
        OperationContext.getThreadContext().acquireLocks(CollectionUtils.addAll(new HashSet<String>(), keys));
    }

    private static void acquireLocksInternal(Set<String> keys) throws UnableToAcquireLockException
    {
    	assertThreadState();
    	OperationContext.getThreadContext().acquireLocks(keys);
    }

    /**
     * Sets the engine running on the current thread.
     *
     * @param threadEngine the engine running on this thread
     */
    static void setThreadEngine(Engine threadEngine)
    {
        // Passing null unbinds the engine, after which the public methods throw.
        TaskUtils.THREAD_ENGINE.set(threadEngine);
    }

    /**
     * Looks up a configuration value using the specified config property definition.
     * <p>
     * This method delegates to the config property's lookup method, using the application
     * context of the engine running on the current thread.
     * 
     * @param config configuration property to look up
     * @param <T> type of the configuration value
     * @return resolved config value from this context
     */
    public static <T> T configValue(ConfigProperty<T> config)
    {
        return config.lookup(getApplicationContext());
    }
    
    /**
     * Looks up a configuration value using the specified config property definition. If the lookup
     * results in a null value, then the specified default is returned.
     * <p>
     * This method delegates to the config property's lookup method, using the application
     * context of the engine running on the current thread.
     * 
     * @param config configuration property to look up
     * @param defaultValue default value to return if the lookup yields a null value
     * @param <T> type of the configuration value
     * @return resolved config value from this context
     */
    public static <T> T configValue(ConfigProperty<T> config, T defaultValue)
    {
        T value = configValue(config);
        // The default applies only when the lookup yields null.
        return value != null ? value : defaultValue;
    }
    
	
	/**
	 * Returns the ConfigBundle of the engine running on the current thread. This is used to look
	 * up the configuration values at the time the values are needed.
	 */
    public static ConfigBundle getApplicationContext()
	{
		assertThreadState();
		// An engine without an application context is treated as a thread-state error, the same as
		// a missing engine.
		if (THREAD_ENGINE.get().getApplicationContext() == null)
		{
			throw new IllegalThreadStateException(logger.error(MsgKey.FLOW_OPERATION_UTIL_APPLICATION_CONTEXT_NOT_DEFINED));
		}
		return THREAD_ENGINE.get().getApplicationContext();
	}

	private static void assertThreadState()
	{
		if (THREAD_ENGINE.get() == null)
		{
			throw new IllegalThreadStateException(logger.error(MsgKey.FLOW_OPERATION_UTIL_INVALID_THREAD));
		}
	}
}

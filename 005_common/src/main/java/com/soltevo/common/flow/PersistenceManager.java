package com.soltevo.common.flow;

import com.soltevo.common.logging.LogMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A PersistenceManager is able to save and retrieve database entries.  It is used to manage OperationContext
 * entries, task logs, resource locks, etc.
 */
public interface PersistenceManager {

    /**
     * Create a new in-memory OperationContext (OperationContext is not really persistent yet). The
     * {@link #releaseContext(String)} method must be called, or the {@link #saveContext(OperationContext)} method called
     * that will release the context.
     * <p>
     * This is for new contexts only. You can only provide the operation name and const parameters, there
     * is no way to provide variable data (such as registers, checkpoints and the stack).
     * 
     * @param template A blueprint for the operation
     * @param input The contstant input variables needed for the operation
     * @return A new OperationContext that can be used in-memory but won't be persisted until the context is saved.
     */
    OperationContext createContext(OperationTemplate template, Map<String, ?> input);

    /**
     * Return the in-memory or persistent OperationContext.  
     * <p>
     * The context is locked and must be released via either the {@link #releaseContext(String)} or
     * {@link #saveContext(OperationContext)} method.
     * 
     * @param contextId The context identifier
     * @return The corresponding operation context, or null if not found.
     */
    OperationContext getContext(String contextId);

    /**
     * Return a context that is ready to be executed.
     * 
     * @param operationTypes The operation types whose contexts may be run
     * @return The context to run, or null if no contexts are to be run.
     */
    OperationContext getRunnableContext(Set<String> operationTypes);

    /**
     * Save the OperationContext to the database and release the lease on the context and
     * any resources for which the lease key has permission.
     * 
     * @param context The context to save.
     */
    void saveContext(OperationContext context);
    
    /**
     * Release the lock on this context.
     * 
     * @param contextId The identifier of the context to release
     */
    void releaseContext(String contextId);
    
    /**
     * Cancels/deletes the context regardless of its state.
     * 
     * @param contextId The identifier of the context to cancel
     */
    void cancelContext(String contextId);
    
    /**
     * Add a task message to the log.
     * 
     * @param contextId The context associated with the messaage
     * @param message The message itself
     */
    void addMessage(OperationId contextId, LogMessage message);
    
    /**
     * Load the task messages associated with the context.
     * 
     * @param contextId The context associated with the messages
     * @return The list of messages associated with the context.
     */
    List<LogMessage> getMessages(OperationId contextId);
    
    /**
     * Acquire the lock on the resources for this operation.
     * 
     * @param operationId The operation identifier that is locking the resources
     * @param resources The resources to lock
     * @throws UnableToAcquireLockException If the lock cannot be acquired.
     */
    void acquireLocks(OperationId operationId, Set<String> resources) throws UnableToAcquireLockException;
    
    /**
     * Begin relaying subsequent events to the engine for execution.
     * 
     * @param engine The engine to submit events to.
     */
    void start(Engine engine);
    
    /**
     * Stop relaying subsequent events for execution.
     */
    void stop();
    
    /**
     * Check to see if the persistence manager is currently in a valid state.  That is, neither stopped nor starting.
     * 
     * @return true if the persistence manager is in a valid state
     */
    boolean isValid();

}

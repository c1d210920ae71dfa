package com.soltevo.common.flow;

import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.MDC;

/**
 * Holds all of the state information for a particular execution of an operation. The context is serializable so that it may be persisted.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings({ "Se", "EI", "EI2" })
public class OperationContext implements Comparable<OperationContext>, Serializable, StackFrame {

    /** The logger. */
    private static final transient NALogger logger = NALogger.getLogger(OperationContext.class);

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The thread context. */
    private static ThreadLocal<Stack<OperationContext>> threadContext = new ThreadLocal<Stack<OperationContext>>() {
        // Each thread has its own stack, so nested contexts on one thread restore the outer one
        // when the inner one exits.
        protected Stack<OperationContext> initialValue() {
            return new Stack<OperationContext>();
        }
    };

    /** The manager managing this context. */
    private transient PersistenceManager manager;

    /** The operation template. */
    private transient OperationTemplate operationTemplate;

    /** The unique identifier. */
    private OperationId id;

    /** The unique identifier passed in by the client. */
    private String clientRequestId;

    /** The creation time. */
    private Date createTime;

    /** The current state. */
    private OperationState state;

    /** The retry time. */
    private Date holdUntilTime;

    /** The checkpoint. */
    private String checkpoint;

    /** The checkpoint time. */
    private Date checkpointTime;

    /** The abort checkpoint. */
    private String abortCheckpoint;

    /** The number of times this operation has retried. */
    private int retryCount;

    /** The cancel. */
    private boolean cancel;

    /** The exception that caused the operation task execution to fail. */
    private Throwable taskException;

    /** The exception that caused the operation abort to fail. */
    private Throwable abortException;

    /** The failure strategy. */
    private FailureStrategy failureStrategy;

    /** The dirty bit. */
    private transient boolean dirty;

    /** The registers -- current register values, including transient ones. */
    private Map<String, Object> registers;

    /** The persistent registers. */
    private Map<String, Object> persistentRegisters;

    /**
     * Instantiates a new operation context.
     * 
     * @param manager
     *            the manager
     * @param id
     *            the id
     * @param operationTemplate
     *            the operation
     */
    protected OperationContext(PersistenceManager manager, OperationId id, OperationTemplate operationTemplate) {
        // This constructor leaves createTime, state and failureStrategy null; setCreateTime
        // asserts that createTime is still null.
        this.manager = manager;
        this.id = id;
        this.operationTemplate = operationTemplate;
        this.dirty = true;
    }

    /**
     * Instantiates a new operation context.
     * 
     * @param manager
     *            the manager
     * @param operationTemplate
     *            the operation template
     */
    protected OperationContext(PersistenceManager manager, OperationTemplate operationTemplate) {
        this.id = new OperationId();
        this.manager = manager;
        this.operationTemplate = operationTemplate;
        this.dirty = true;
        this.createTime = new Date();
        this.state = OperationState.PAUSED;
        this.retryCount = 0;
        this.cancel = false;
        this.failureStrategy = FailureStrategy.IGNORE;
    }

    /**
     * Instantiates a new operation context.
     * 
     * @param manager
     *            the manager
     * @param operationTemplate
     *            the operation template
     * @param params
     *            the params
     */
    protected OperationContext(PersistenceManager manager, OperationTemplate operationTemplate, Map<String, ?> params) {
        this(manager, operationTemplate);
        setInitialParameters(params);
    }

    /**
     * Assigns initial parameters used in the operation.
     * 
     * @param params
     *            the input parameters
     */
    protected void setInitialParameters(Map<String, ?> params) {
        this.clientRequestId = (String) params.get("clientRequestId");
        persistentRegisters = new HashMap<String, Object>();

        // The context is entered while validating, so that error messages are recorded against
        // this operation by OperationLogListener.
        enterContext();
        try {
            if (!StringUtils.isEmpty(clientRequestId)) {
                // A client id in the form of an operation id is rejected before the duplicate
                // lookup is made.
                if (OperationId.isId(clientRequestId)) {
                    throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_ILLEGAL_CLIENT_REQUEST_ID, clientRequestId));
                }
                OperationContext existing = manager.getContext(clientRequestId);
                if (existing != null) {
                    throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_DUPLICATE_CLIENT_REQUEST_ID, clientRequestId, existing));
                }
            }
            logger.debug(MsgKey.FLOW_OPERATION_NEW, getOperationType());
            for (RegisterTemplate input : operationTemplate.getInputs()) {
                // A key that is present with a null value counts as supplied. Parameters that
                // match no declared input are ignored.
                if (!params.containsKey(input.getInputName()))
                    throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_INPUT_NOT_DECLARED, input.getInputName(), getOperationType()));
                logger.internal("Setting input " + input.getName());
                // Stored under the register name, which may differ from the input name used as the
                // parameter key.
                persistentRegisters.put(input.getName(), params.get(input.getInputName()));
            }
            // The working registers start as a copy of the persistent ones, so later register
            // writes leave the persistent set untouched.
            loadWorkingRegisters();
            dirty = true;
        }
        finally {
            exitContext();
        }
    }

    /**
     * Marks the context as clean.
     */
    protected void markClean() {
        dirty = false;
    }

    /**
     * Gets the unique identifier.
     * 
     * @return the unique identifier
     */
    public OperationId getId() {
        return id;
    }

    /**
     * Sets the client request id; it may only be set once.
     * 
     * @param clientRequestId
     *            the unique client identifier for this operation
     */
    public void setClientRequestId(String clientRequestId) {
        // This may be set only once, and the constructor that takes params may already have set
        // it.
        assert this.clientRequestId == null;
        this.clientRequestId = clientRequestId;
    }

    /**
     * Gets the client request id.
     * 
     * @return the client request id
     */
    public String getClientRequestId() {
        return clientRequestId;
    }

    /**
     * Attaches this context to the calling thread and fills the logging diagnostic context with its identifiers.
     */
    public void enterContext() {
        logger.internal("Entering context %s in thread %s", toString(), Thread.currentThread().getName());
        threadContext.get().push(this);
        MDC.put("operation", id.toString());
        MDC.put("operationType", operationTemplate.getName());
        if (!StringUtils.isEmpty(clientRequestId))
            MDC.put("clientRequestId", clientRequestId);
        else
            MDC.remove("clientRequestId");
    }

    /**
     * Detaches the current context from the calling thread. It is the counterpart of the {@link #enterContext()} method.
     */
    public void exitContext() {
        Stack<OperationContext> stack = threadContext.get();
        if (!stack.empty()) {
            OperationContext ctx = stack.pop();
            // The diagnostic entries are removed even when the popped context is not this one; a
            // mismatch is only logged.
            MDC.remove("operation");
            MDC.remove("clientRequestId");
            MDC.remove("operationType");
            logger.internal("Left context %s in thread %s", ctx, Thread.currentThread().getName());
            if (this != ctx) {
                logger.internal("Left context %s, expected context %s", ctx, this);
            }
            // re-entering pushes the outer context again, so take it off first
            if (!stack.empty())
                stack.pop().enterContext();
        }
    }

    /**
     * Gets the operation template.
     * 
     * @return the operation template
     */
    public OperationTemplate getOperationTemplate() {
        return operationTemplate;
    }

    /**
     * Gets the operation type.
     * 
     * @return the operation type
     */
    public String getOperationType() {
        return operationTemplate.getName();
    }

    /**
     * Gets the creates the time.
     * 
     * @return the creates the time
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Sets the creates the time.
     * 
     * @param createTime
     *            the new creates the time
     */
    protected void setCreateTime(Date createTime) {
        assert this.createTime == null;
        dirty = true;
        this.createTime = createTime;
    }

    /**
     * Gets the state.
     * 
     * @return the state
     */
    public OperationState getState() {
        return state;
    }

    /**
     * Sets the state.
     * 
     * @param state
     *            the new state
     */
    public void setState(OperationState state) {
        logger.internal("Operation %s changing state %s to %s", id, this.state, state);
        dirty = true;
        this.state = state;
    }

    /**
     * Gets the retry time.
     * 
     * @return the retry time
     */
    public Date getHoldUntilTime() {
        return holdUntilTime;
    }

    /**
     * Sets the retry time.
     * 
     * @param holdUntilTime
     *            the new retry time
     */
    public void setHoldUntilTime(Date holdUntilTime) {
        this.dirty = true;
        this.holdUntilTime = holdUntilTime;
    }

    /**
     * Gets the checkpoint.
     * 
     * @return the checkpoint
     */
    public String getCheckpoint() {
        return checkpoint;
    }

    /**
     * Sets the checkpoint.
     * 
     * @param checkpoint
     *            the new checkpoint
     */
    public void setCheckpoint(String checkpoint) {
        // Null clears the checkpoint; any other name must exist in the template when assertions
        // are enabled.
        assert checkpoint == null || operationTemplate.checkpointExists(checkpoint);
        dirty = true;
        this.checkpoint = checkpoint;
    }

    /**
     * Gets the time that the context was last persisted.
     * 
     * @return the checkpointTime
     */
    public Date getCheckpointTime() {
        return checkpointTime;
    }

    /**
     * Gets the abort checkpoint.
     * 
     * @return the abort checkpoint
     */
    public String getAbortCheckpoint() {
        return abortCheckpoint;
    }

    /**
     * Sets the abort checkpoint.
     * 
     * @param abortCheckpoint
     *            the new abort checkpoint
     */
    public void setAbortCheckpoint(String abortCheckpoint) {
        assert abortCheckpoint == null || operationTemplate.abortCheckpointExists(abortCheckpoint);
        dirty = true;
        this.abortCheckpoint = abortCheckpoint;
    }

    /**
     * Indicates whether an error has caused the operation to enter an abort processing state.
     * 
     * @return <code>true</code> if the operation is in abort processing
     */
    public boolean isAborting() {
        // Abort processing means a task exception has been recorded while the operation is not yet
        // in a terminal state.
        return (state == OperationState.RUNNING || state == OperationState.PAUSED) && taskException != null;
    }

    /**
     * Sets the retry counter back to zero.
     */
    public void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Increments number of attempted retries.
     */
    public void incrementRetryCount() {
        retryCount++;
    }

    /**
     * Gets the retry count.
     * 
     * @return the retryCount
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Sets the retry count.
     * 
     * @param retryCount
     *            the retryCount to set
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Gets the register value.
     * 
     * @param name
     *            of the register (not the name of the operation output).
     * @return the current value of the register
     */
    @Override
    public Object getRegisterValue(String name) {
        return registers.get(name);
    }

    /**
     * Sets the value of the named register.
     * 
     * @param name
     *            of the register (not the name of the operation input).
     * @param obj
     *            the current value of the variable
     */
    @Override
    public void setRegisterValue(String name, Object obj) {
        // This marks the context dirty even though only the working registers change.
        dirty = true;
        registers.put(name, obj);
    }

    @Override
    public OperationContext getContext() {
        return this;
    }

    /**
     * Gets the persistent registers.
     * 
     * @return the persistentRegisters
     */
    public Map<String, Object> getPersistentRegisters() {
        return persistentRegisters;
    }

    /**
     * Sets all of the registers.
     * 
     * @param registers
     *            the registers to set
     */
    protected void setRegisters(Map<String, Object> registers) {
        // The map is copied, so later changes to the caller's map are not seen here.
        this.persistentRegisters = new HashMap<String, Object>(registers);
        loadWorkingRegisters();
        dirty = true;
    }

    /**
     * Loads the working registers from a copy of the persistent registers.
     */
    protected void loadWorkingRegisters() {
        assert persistentRegisters != null;
        // This is a shallow copy: the register objects themselves are shared between the two maps.
        this.registers = new HashMap<String, Object>(persistentRegisters);
    }

    /**
     * Loads the persistent registers from a copy of the working registers.
     */
    protected void loadPersistentRegisters() {
        assert registers != null;
        this.persistentRegisters = new HashMap<String, Object>(registers);
    }

    /**
     * Cancels the operation.
     */
    public void cancel() {
        this.cancel = true;
    }

    /**
     * Sets the flag for cancellation of the operation.
     * 
     * @param cancel
     *            true if the operation has been cancelled.
     */
    protected void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Checks if is cancelled.
     * 
     * @return true, if is cancelled
     */
    public boolean isCancelled() {
        return cancel;
    }

    /**
     * Gets the task exception; the exception that caused the operation to enter abort processing.
     * 
     * @return the Throwable that meant that the operation stops processing the main task list and starts abort processing instead.
     */
    public Throwable getTaskException() {
        return taskException;
    }

    /**
     * Sets the task exception; the exception that caused the operation to enter abort processing.
     * 
     * @param t
     *            a task exception.
     */
    public void setTaskException(Throwable t) {
        this.taskException = t;
    }

    /**
     * Gets the error that may be transmitted to the client that explains the cause of the failure, as provided by a
     * {@link ClientAccessibleErrorProvider}.
     * 
     * @return a short error message that should be transmitted to the client.
     */
    public Object getClientAccessibleError() {
        // Returns null when there is no task exception or when it provides no client error.
        if (taskException instanceof ClientAccessibleErrorProvider) {
            ClientAccessibleErrorProvider errorProvider = (ClientAccessibleErrorProvider) taskException;
            return errorProvider.getClientAccessibleError();
        }
        return null;
    }

    /**
     * Gets the exception that caused abort processing to fail.
     * 
     * @return the Throwable that caused an operation to end in an incomplete state.
     */
    public Throwable getAbortException() {
        return abortException;
    }

    /**
     * Sets the exception that caused abort processing to fail.
     * 
     * @param t
     *            an exception caused while aborting the operation.
     */
    public void setAbortException(Throwable t) {
        this.abortException = t;
    }

    /**
     * Checks if the object has changed and is not persisted.
     * 
     * @return true, if successful
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Determines whether the operation is in a terminal state, or awaiting further processing (e.g. retry, busy timeout, etc.).
     * 
     * @return <code>true</code> if the operation is in a terminal state
     */
    public boolean isTerminalState() {
        return isTerminalState(true);
    }

    /**
     * Determines whether the operation is in a terminal state, or awaiting further processing (e.g. retry, busy timeout, etc.). This method only
     * applies terminal state qualification to the persisted context, but can also be applied to the most-recently committed context by specifying
     * <code>persisted</code> = <code>false</code>.
     * 
     * @param persisted
     *            <code>true</code> to test for terminal state of a persisted operation, <code>false</code> to test whether the operation is in a
     *            terminal state upon next committed execution
     * @return <code>true</code> if the operation is in a terminal state
     */
    protected boolean isTerminalState(boolean persisted) {
        // With persisted true, a dirty context is never terminal. For example, COMPLETE but dirty
        // gives false; COMPLETE and clean gives true; with persisted false, dirty is ignored.
        return !persisted || !dirty ? state == OperationState.COMPLETE || state == OperationState.FAILED || state == OperationState.INCOMPLETE : false;
    }

    /**
     * Gets the operation result
     * 
     * @return a snapshot corresponding to the current stored state of the operation
     */
    public Result getResult() {
        Result result = new Result(id);
        result.setType(getOperationType());
        result.setCreateTime(createTime);
        result.setLastActiveTime(checkpointTime);
        result.setClientRequestId(clientRequestId);
        result.setClientAccessibleError(getClientAccessibleError());
        List<LogMessage> logs = manager.getMessages(id);
        if (logs != null)
            result.messages = new ArrayList<LogMessage>(logs);
        else
            result.messages = new ArrayList<LogMessage>();
        // Any state that is not terminal, including PAUSED or a terminal state that is still
        // dirty, is reported to clients as RUNNING.
        if (!isTerminalState()) {
            result.setState(OperationState.RUNNING);
        }
        else {
            result.setState(state);
            if (state == OperationState.COMPLETE) {
                // Outputs are reported only on COMPLETE, read from the working registers under the
                // register name and keyed by the output name.
                for (RegisterTemplate output : operationTemplate.getOutputs()) {
                    result.addOutput(output.getOutputName(), registers.get(output.getName()));
                }
            }
        }
        return result;
    }

    /**
     * Calls into the persistence manager to persist the context.
     */
    public void persist() {
        // The time is stamped before saving, so the saved copy carries it and getResult reports it
        // as the last active time.
        this.checkpointTime = new Date();
        this.manager.saveContext(this);
    }

    @Override
    public int hashCode() {
        // Equality, hashing and ordering all depend on the id alone, never on the state or the
        // registers.
        return id.hashCode();
    }

    @Override
    public int compareTo(OperationContext o) {
        return id.compareTo(o.id);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof OperationContext)
            return id.equals(((OperationContext) o).id);
        else
            return false;
    }

    @Override
    public String toString() {
        return id.toString();
    }

    /**
     * Gets the failure strategy that has been chosen.
     * 
     * @return a failure strategy
     */
    public FailureStrategy getFailureStrategy() {
        return failureStrategy;
    }

    /**
     * Sets the failure strategy that has been chosen.
     * 
     * @param failureStrategy
     *            the failure strategy for this execution
     */
    public void setFailureStrategy(FailureStrategy failureStrategy) {
        this.failureStrategy = failureStrategy;
    }

    /**
     * Requests a set of locks.
     * 
     * @param keys
     *            the keys
     * @throws UnableToAcquireLockException
     *             lock is currently owned by another operation.
     */
    public void acquireLocks(Set<String> keys) throws UnableToAcquireLockException {
        manager.acquireLocks(this.id, keys);
    }

    /**
     * Returns the context that is assigned to the current thread.
     * 
     * @return context (if any) that calling thread is attached to.
     */
    public static OperationContext getThreadContext() {
        OperationContext ctx = null;
        // Returns the innermost context entered on this thread, or null when none is entered.
        if (!threadContext.get().empty()) {
            ctx = threadContext.get().peek();
        }
        return ctx;
    }

    /**
     * Identifies whether this particular context is managed by the persistence manager passed in as an argument.
     * 
     * @param other
     *            the persistence manager which might control this context
     * @return <code>true</code> if the persistence manager is the one controlling this context
     */
    boolean isManagedBy(PersistenceManager other) {
        // This compares identity, not equality: only the same manager instance counts.
        return manager == other;
    }
}

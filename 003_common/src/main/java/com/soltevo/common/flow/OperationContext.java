package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.MDC;

/**
 * The <code>OperationContext</code> represents an operation instance that has been initiated.
 */
public class OperationContext implements Comparable<OperationContext>, Serializable, StackFrame {
   /** The logger. */
   private static final transient NALogger logger = NALogger.getLogger(OperationContext.class);
   private static final long serialVersionUID = 1L;
   /**
    * Each thread keeps its own stack of entered contexts. Nested operations can then restore the
    * enclosing context's logging values on exit. initialValue gives every thread an empty stack on
    * first use.
    */
   private static ThreadLocal<Stack<OperationContext>> threadContext = 
                                     new ThreadLocal<Stack<OperationContext>>() {
      @Override
      protected Stack<OperationContext> initialValue() { return new Stack<OperationContext>(); }
   };

   /** The persistence manager for the operation. */
   private transient PersistenceManager manager;
   /** The operation template. */
   private transient OperationTemplate operationTemplate;

   /** The operation ID. */
   private OperationId id;
   /** The client request ID. */
   private String clientRequestId;
   /** The creation time. */
   private Date createTime;
   /** The operation state. */
   private OperationState state;
   /** The time the operation is held until for retry. */
   private Date holdUntilTime;
   /** The current checkpoint. */
   private String checkpoint;
   /** The time at which the operation reached the checkpoint. */
   private Date checkpointTime;
   /** The current abort checkpoint. */
   private String abortCheckpoint;
   /** The number of times this task has retried. */
   private int retryCount;
   /** Whether a cancel is pending. */
   private boolean cancel;
   /** The exception that caused this task to be marked aborted or failed. */
   private Exception taskException;
   /** The exception that caused the task to fail during an abort. */
   private Exception abortException;
   /** The failure strategy to use on task failure. */
   private FailureStrategy failureStrategy;
   /** Whether the operation is dirty and needs to be persisted. */
   private transient boolean dirty;
   /** The working register values. */
   private Map<String, Object> registers;
   /** The persistent register values. */
   private Map<String, Object> persistentRegisters;

   /**
    * Constructor that restores the context from a previously saved state.
    *
    * @param engine The persistence engine.
    * @param id The operation ID.
    * @param opTemplate The operation template.
    */
   protected OperationContext(PersistenceManager engine, OperationId id,
                              OperationTemplate opTemplate) {
      // Only the ID, manager and template are set here. Create time, state and registers stay null
      // until the protected setters fill them, which is why setCreateTime asserts a null create
      // time.
      this.manager = engine;
      this.id = id;
      this.operationTemplate = opTemplate;
      this.dirty = true;
   }

   /**
    * Constructor for normal operation.
    *
    * @param engine The persistence engine. 
    * @param opTemplate The operation template.
    */
   protected OperationContext(PersistenceManager engine, OperationTemplate opTemplate) {
      // A new context starts PAUSED, with no retries, no pending cancel and the IGNORE failure
      // strategy. Registers stay null until setInitialParameters or setRegisters runs.
      this.id = new OperationId();
      this.manager = engine;
      this.operationTemplate = opTemplate;
      this.dirty = true;

      this.createTime = new Date();
      this.state = OperationState.PAUSED;
      this.retryCount = 0;
      this.cancel = false;
      this.failureStrategy = FailureStrategy.IGNORE;
   }

   /**
    * Constructor for normal operation.
    * @param engine The persistence engine.
    * @param opTemplate The operation template.
    * @param params The input parameters.
    */
   protected OperationContext(PersistenceManager engine, OperationTemplate opTemplate,
                              Map<String, ?> params) {
      // setInitialParameters uses the manager and template, so the two-argument constructor must
      // run first.
      this(engine, opTemplate);
      setInitialParameters(params);
   }

   /**
    * Sets the initial parameters for this operation.
    * @param params The input parameters.
    */
   protected void setInitialParameters(Map<String, ?> params) {
      // params must not be null. A missing clientRequestId key leaves the ID null, and a
      // non-String value fails the cast.
      this.clientRequestId = (String)params.get("clientRequestId");
      this.persistentRegisters = new HashMap<String, Object>();

      // The context is pushed before validation so the log lines below carry this operation's MDC
      // values. The finally block pops it again even when validation throws.
      enterContext();

      try {
         // If a client request ID was provided, make sure it's valid by
         // making sure it isn't an ID and that it is unique
         if (!StringUtils.isEmpty(this.clientRequestId)) {
            if (OperationId.isId(this.clientRequestId)) {
               throw new FlowException(
                  logger.error(MsgKey.FLOW_OPERATION_ILLEGAL_CLIENT_REQUEST_ID, this.clientRequestId)
               );
            }

            OperationContext existingContext = manager.getContext(this.clientRequestId);

            if (existingContext != null) {
               throw new FlowException(
                  logger.error(
                     MsgKey.FLOW_OPERATION_DUPLICATE_CLIENT_REQUEST_ID,
                     this.clientRequestId,
                     existingContext
                  )
               );
            }
         }

         logger.info(MsgKey.FLOW_OPERATION_NEW, getOperationType());

         // Pull the parameters from the input request
         for (RegisterTemplate input : operationTemplate.getInputs()) {
            // Every declared input must be present as a key. A key mapped to null counts as
            // present and stores null. Keys that match no declared input are ignored.
            if (!params.containsKey(input.getInputName())) {
               throw new FlowException(
                  logger.error(
                     MsgKey.FLOW_OPERATION_INPUT_NOT_DECLARED,
                     input.getInputName(),
                     getOperationType()
                  )
               );
            }

            logger.internal("Setting input " + input.getName());
            // The value is stored under the register name, not the input name; the two differ when
            // the input declares its own name.
            this.persistentRegisters.put(input.getName(), params.get(input.getInputName()));
         }

         // Working registers start as a copy of the persistent ones, so later setRegisterValue
         // calls change only the working copy.
         this.loadWorkingRegisters();
         dirty = true;
      }
      finally {
         exitContext();
      }
   }

   /**
    * Sets the dirty value for the operation to false.
    */
   protected void markClean() {
      this.dirty = false;
   }

   /**
    * Returns the operation ID.
    *
    * @return The operation ID.
    */
   public OperationId getId() {
      return id;
   }

   /**
    * Sets the client request ID for this task.
    * @param clientRequestId The client request ID.
    */
   public void setClientRequestId(String clientRequestId) {
      // Only one assignment is intended, but the assert is checked only when assertions are
      // enabled.
      assert this.clientRequestId == null;
      this.clientRequestId = clientRequestId;
   }

   /**
    * Returns the client request ID for this task.
    * @return The client request ID.
    */
   public String getClientRequestId() {
      return clientRequestId;
   }

   /**
    * Enters the context.
    */
   public void enterContext() {
      logger.internal(
         "Entering context %s in thread %s",
         this.toString(),
         Thread.currentThread().getName()
      );

      threadContext.get().push(this);

      MDC.put("operation", id.toString());
      MDC.put("operationType", operationTemplate.getName());

      if (!StringUtils.isEmpty(this.clientRequestId)) {
         MDC.put("clientRequestId", this.clientRequestId);
      } else {
         MDC.remove("clientRequestId");
      }
   }

   /**
    * Leaves the context.
    */
   public void exitContext() {
      Stack<OperationContext> stack = threadContext.get();

      // Exiting with an empty stack does nothing.
      if (!stack.empty()) {
         // This pops whatever is on top, which may not be this context; a mismatch is only logged.
         OperationContext ctx = stack.pop();

         MDC.remove("operation");
         MDC.remove("clientRequestId");
         MDC.remove("operationType");
         logger.internal(
            "Left context %s in thread %s",
            ctx,
            Thread.currentThread().getName()
         );

         if (this != ctx) {
            logger.internal("Left context %s, expected context %s", ctx, this);
         }

         // Re-enter the enclosing context to restore its MDC values; entering pushes it again
         if (!stack.empty()) {
            stack.pop().enterContext();
         }
      }
   }

   /**
    * Returns the template for this operation.
    *
    * @return The operation template.
    */
   @Override
   public OperationTemplate getOperationTemplate() {
      return operationTemplate;
   }

   /**
    * Returns the operation's type.
    *
    * @return The operation type.
    */
   public String getOperationType() {
      return operationTemplate.getName();
   }

   /**
    * Returns the time the operation was created.
    *
    * @return The time the operation was created.
    */
   public Date getCreateTime() {
      return createTime;
   }

   /**
    * Sets the time the operation was created.
    *
    * @param createTime The time the operation was created.
    */
   protected void setCreateTime(Date createTime) {
      assert this.createTime == null;
      dirty = true;      
      this.createTime = createTime;
   }

   /**
    * Returns the current state.
    *
    * @return The current state.
    */
   public OperationState getState() {
      return state;
   }

   /**
    * Sets the state for this operation.
    *
    * @param state The operation's state.
    */
   public void setState(OperationState state) {
      dirty = true;
      this.state = state;
   }

   /**
    * Returns the time that the operation should be held until.
    *
    * @return The time the operation should be held until.
    */
   public Date getHoldUntilTime() {
      return holdUntilTime;
   }

   /**
    * Sets the time that the operation should be held until.
    *
    * @param holdUntilTime The time the operation should be held until.
    */
   public void setHoldUntilTime(Date holdUntilTime) {
      dirty = true;
      this.holdUntilTime = holdUntilTime;
   }

   /**
    * Returns the checkpoint.
    *
    * @return The checkpoint.
    */
   public String getCheckpoint() {
      return checkpoint;
   }

   /**
    * Sets the current checkpoint for the operation.
    *
    * @param checkpoint The current checkpoint.
    */
   public void setCheckpoint(String checkpoint) {
      // Null clears the checkpoint. A non-null name must be a checkpoint among the template's task
      // steps, checked only with assertions enabled.
      assert(checkpoint == null || operationTemplate.checkpointExists(checkpoint));
      dirty = true;
      this.checkpoint = checkpoint;
   }

   /**
    * Returns the time the checkpoint was reached.
    *
    * @return The time the checkpoint was reached.
    */
   public Date getCheckpointTime() {
      return checkpointTime;
   }

   /**
    * Returns the abort checkpoint.
    *
    * @return The abort checkpoint.
    */
   public String getAbortCheckpoint() {
      return abortCheckpoint;
   }

   /**
    * Sets the current abort checkpoint for the task.
    *
    * @param abortCheckpoint The current abort checkpoint.
    */
   public void setAbortCheckpoint(String abortCheckpoint) {
      // Null clears it. A non-null name must be a checkpoint among the abort steps, checked only
      // with assertions enabled.
      assert(abortCheckpoint == null || operationTemplate.abortCheckpointExists(abortCheckpoint));
      dirty = true;
      this.abortCheckpoint = abortCheckpoint;
   }

   /**
    * Returns whether this context is aborting.
    *
    * @return whether the context is aborting.
    */
   public boolean isAborting() {
      // Aborting means a task exception is recorded while the operation is still RUNNING or
      // PAUSED. A recorded exception in any other state doesn't count.
      return (state == OperationState.RUNNING || state == OperationState.PAUSED)
                && (taskException != null);
   }

   /**
    * Resets the retry count to 0.
    */
   public void resetRetryCount() {
      // Unlike the state and register setters, the retry count and cancel setters don't set dirty.
      retryCount = 0;
   }

   /**
    * Increments the retry count.
    */
   public void incrementRetryCount() {
      retryCount++;
   }

   /**
    * Returns the retry count, which is the number of times this task has been retried.
    *
    * @return The retry count.
    */
   public int getRetryCount() {
      return retryCount;
   }

   /**
    * Sets the retry count.
    * @param retryCount The retry count.
    * @see com.soltevo.common.flow.OperationContext#getRetryCount()
    */
   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   /**
    * Returns the value for the specified register.
    *
    * @param name The register to fetch.
    * @return The value for the register.
    */
   @Override
   public Object getRegisterValue(String name) {
      // Requires the working registers to be loaded; a context built by the restoring constructor
      // has none until setRegisters runs. An unknown name returns null, just like a register
      // holding null.
      return registers.get(name);
   }

   /**
    * Sets the value for the specified register.
    *
    * @param name The name of the register.
    * @param obj The value to set.
    */
   @Override
   public void setRegisterValue(String name, Object obj) {
      dirty = true;
      // Only the working copy changes; persistentRegisters keeps the old value until
      // loadPersistentRegisters runs.
      registers.put(name, obj);
   }

   /**
    * Returns the context.
    *
    * @return The context.
    */
   @Override
   public OperationContext getContext() { return this; }

   /**
    * Returns the persistent register values.
    *
    * @return The persistent register values.
    */
   public Map<String, Object> getPersistentRegisters() {
      // Returns the live map, not a copy.
      return persistentRegisters;
   }

   /**
    * Sets the register values.
    *
    * @param registers The register values.
    */
   protected void setRegisters(Map<String, Object> registers) {
      // The caller's map is copied, so later changes to it don't reach this context. Both register
      // maps start out equal.
      this.persistentRegisters = new HashMap<String, Object>(registers);
      this.loadWorkingRegisters();
      dirty = true;
   }

   /**
    * Loads the persistent register values into the working registers.
    */
   protected void loadWorkingRegisters() {
      assert(this.persistentRegisters != null);
      this.registers = new HashMap<String, Object>(this.persistentRegisters);
   }

   /**
    * Loads the working register values into the persisted registers.
    */
   protected void loadPersistentRegisters() {
      assert(this.registers != null);
      this.persistentRegisters = new HashMap<String, Object>(this.registers);
   }

   /**
    * Marks the operation as cancelled.
    */
   public void cancel() {
      cancel = true;
   }

   /**
    * Sets whether the operation is cancelled.
    *
    * @param cancel Whether the operation is cancelled.
    */
   protected void setCancel(boolean cancel) {
      this.cancel = cancel;
   }

   /**
    * Returns whether the operation is cancelled.
    *
    * @return Whether the operation is cancelled.
    */
   public boolean isCancelled() {
      return cancel;
   }

   /**
    * Returns the exception that caused this task to be marked aborted.
    *
    * @return The exception that caused this task to be aborted.
    */
   public Exception getTaskException() {
      return taskException;
   }

   /**
    * Sets the reason for this task's abort.
    * @param e The exception that caused the failure.
    */
   public void setTaskException(Exception e) {
      taskException = e;
   }

   /**
    * Returns the exception that caused the operation to be marked failed.
    *
    * @return The exception that caused the operation to be marked failed or null.
    */
   public Exception getAbortException() {
      return abortException;
   }

   /**
    * Sets the exception that caused the operation to be marked failed.
    *
    * @param e The exception that caused the operation to be marked failed or null.
    */
   public void setAbortException(Exception e) {
      abortException = e;
   }

   /**
    * Returns whether this operation context is dirty. If it is dirty, then the context needs to be
    * persisted.
    *
    * @return Whether the context is dirty.
    */
   public boolean isDirty() {
      return dirty;
   }

   /**
    * Returns if the operation is in a terminal state.
    *
    * @return whether the operation is in a terminal state.
    */
   public boolean isTerminalState() {
      // A final state counts as terminal only once dirty is cleared by markClean. Until then the
      // operation is reported as still running.
      return !dirty && (state == OperationState.COMPLETE
                        || state == OperationState.FAILED
                        || state == OperationState.INCOMPLETE);
   }

   /**
    * Returns a result of the operations output. If the operation is not in a terminal state then
    * the result's state is OperationState.RUNNING.
    *
    * @return The result.
    */
   public Result getResult() {
      Result result = new Result(id);

      result.setType(getOperationType());
      result.setLastActiveTime(checkpointTime);
      result.setClientRequestId(clientRequestId);

      // Every non-terminal case, including PAUSED and an unsaved final state, is reported as
      // RUNNING.
      if (!isTerminalState()) {
         result.setState(OperationState.RUNNING);
      } else {
         result.setState(state);

         // Messages are fetched only for terminal states. A null answer leaves the result's
         // message list null.
         List<LogMessage> logs = manager.getMessages(id);

         if (logs != null) {
            result.messages = Collections.unmodifiableList(logs);
         }

         // Outputs are copied only on COMPLETE, so FAILED and INCOMPLETE results carry no output
         // map. An output register that was never set appears with a null value.
         if (state == OperationState.COMPLETE) {
            for (RegisterTemplate output : operationTemplate.getOutputs()) {
               result.addOutput(output.getOutputName(), registers.get(output.getName()));
            }
         }
      }

      return result;
   }

   /**
    * Saves the context.
    */
   public void persist() {
      // The checkpoint time is stamped before saving, so the saved copy carries it and getResult
      // reports it as the last active time.
      checkpointTime = new Date();
      manager.saveContext(this);
   }

   /**
    * Returns the hashcode (the operation ID's hashcode).
    *
    * @return The hashcode.
    */
   @Override
   public int hashCode() {
      // Identity is the operation ID alone. hashCode, equals, compareTo and toString all go
      // through it, so two contexts with the same ID are equal whatever their state.
      return id.hashCode();
   }

   /**
    * Sorts based on the unique ID.
    *
    * @param o The context to compare.
    * @return The comparison value.
    */
   public int compareTo(OperationContext o) {
      return id.compareTo(o.id);
   }

   /**
    * Compares to another object.
    *
    * @param o The object to compare against.
    * @return The result.
    */
   @Override
   public boolean equals(Object o) {
      if (o instanceof OperationContext) {
         return id.equals(((OperationContext)o).id);
      }
      return false;
   }

   /**
    * Returns the ID.
    *
    * @return The ID.
    */
   @Override
   public String toString() {
      return id.toString();
   }

   public FailureStrategy getFailureStrategy() {
      return failureStrategy;
   }

   public void setFailureStrategy(FailureStrategy failureStrategy) {
      this.failureStrategy = failureStrategy;
   }

   /**
    * The lock is keyed by this operation's ID plus the given key.
    */
   public void acquireLock(String key) throws UnableToAcquireLockException {
      manager.acquireLock(id, key);
   }

   /**
    * Returns the innermost context entered on the current thread, or null when none is.
    */
   public static OperationContext getThreadContext() {
      OperationContext ctx = null;
      if (!threadContext.get().empty()) {
         ctx = threadContext.get().peek();
      }
      return ctx;
   }

   boolean isManagedBy(PersistenceManager otherManager) {
      // Compares instances, not equals: true only for the very same manager object.
      return this.manager == otherManager;
   }

}

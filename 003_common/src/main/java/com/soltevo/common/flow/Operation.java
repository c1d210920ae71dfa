package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.util.Date;
import java.util.Iterator;

class Operation {
    private static final NALogger logger = NALogger.getLogger(Operation.class);
    private final Engine engine;
    private final OperationContext context;
    /**
     * Created fresh on each execute call, which is why an Operation should not be executed twice.
     */
    Iterator<? extends ExecutionStep> executionPoint;
    
    /**
     * Construct a new operation for the purposes of executing it.
     */
    Operation(Engine engine, OperationContext context) {
        // Checked only when assertions are enabled.
        assert(context.getState() == OperationState.RUNNING);
        this.engine = engine;
        this.context = context;
    }
    
    /**
     * Execute the operation from its current execution point, running the abort steps if it fails
     * and an abort checkpoint exists.  Any changes to the operation state made during execution
     * are persisted.
     * 
     * Also notice that as the iterator is maintained by the Operation object, each execute attempt
     * should use a new Operation object.
     */
    public void execute() {
    	// Enter the engine for this context
        context.enterContext();
        
        // Already true when a previous attempt paused during the abort steps, so the main steps
        // are skipped.
        boolean aborting = context.isAborting();
        if (! aborting) {
            // Create iterator if needed which will respect any checkpoint
        	// Coming back from pause (due to previous retry) will require an iterator creation as well
            if (context.getCheckpoint() == null) {
                executionPoint = context.getOperationTemplate().getTaskSteps().iterator();
            } else {
                // The returned iterator is positioned just after the named checkpoint step.
                executionPoint = iteratorAtCheckpoint(context.getCheckpoint());
            }
            
            // RetryableException must stay caught before Exception: it leaves the context PAUSED
            // for a later attempt instead of failing it.
            try {
            	// Execute the operation and catch certain exceptions...
                executeCurrentStack();
                // Reached only if every step ran and no delayed failure strategy was pending.
                context.setState(OperationState.COMPLETE);
                // Pull out persistent registers from working registers
                context.loadPersistentRegisters();
                logger.info(MsgKey.FLOW_OPERATION_COMPLETE);
            
            } catch (RetryableException e) {
            	// At this point, the context has already been updated with the pause state and retry count

            } catch (Exception e) {
            	// Capture the exception that happened during execution
                context.setTaskException(e);
                // If the operation has a special abort function, then abort, otherwise just set to failed
                context.setFailureStrategy(FailureStrategy.IGNORE);
                if (context.getAbortCheckpoint() != null) {
                    aborting = true;
                    logger.error(MsgKey.FLOW_OPERATION_ABORTING, e, e.getLocalizedMessage());
                } else {
                    context.setState(OperationState.FAILED);
                    logger.error(MsgKey.FLOW_OPERATION_FAILED, e, e.getLocalizedMessage());
                }
            }
            // Persisted whatever the outcome, before any abort steps start.
            context.persist();
        }
        
        if (aborting) {
            // The abort steps resume after the abort checkpoint's named step.
            executionPoint = iteratorAtAbort(context.getAbortCheckpoint());
            
            try {
                executeCurrentStack();
                // If the abort completes successfully, then mark the operation as failed.
                context.setState(OperationState.FAILED);
                logger.warn(MsgKey.FLOW_OPERATION_ABORT_SUCCESSFUL);
                logger.error(MsgKey.FLOW_OPERATION_FAILED, context.getTaskException().getLocalizedMessage());
            
            } catch (RetryableException e) {
            	// At this point, the context has already been updated with the pause state and retry count

            } catch (Exception e) {
                // If the abort throws an exception, then mark the operation as 'incomplete' and leave for later analysis.
                context.setAbortException(e);
                // A failed abort leaves the operation INCOMPLETE rather than FAILED.
                context.setState(OperationState.INCOMPLETE);
                logger.error(MsgKey.FLOW_OPERATION_INCOMPLETE, e, e.getLocalizedMessage());
            }
            context.persist();
        }
        
        // If the operation completed, but automatic diagnostics enabled, and the operation wasn't
        // a diagnostic operation itself, then collect diagnostic information about the operation.
        if (context.isTerminalState()
                && engine.isAutomaticDiagnostics()
                && (! OperationState.COMPLETE.equals(context.getState()))
                && (! context.getOperationType().equals("_diagnostic"))) {
            // Runs only for non-COMPLETE terminal states and never for "_diagnostic" operations. A
            // FlowException is only logged, so exitContext still runs.
            try {
                OperationId diag = engine.operationDiagnostic(context.getId().getId());
                logger.warn(MsgKey.FLOW_OPERATION_AUTO_DIAGNOSTIC, diag);
            } catch (FlowException e) {
                logger.internal("Error creating diagnostic for %s: %s", e, context, e.getLocalizedMessage());
            }
        }
        // Leave the engine for this context
        context.exitContext();
    }

    /**
     * Turn the retry count into a delay that grows by one minute per retry, capped at ten minutes.
     */
    public static Date getRetryTime(int retryCount) {
        // E.g. retry 3 gives 3 minutes, retry 25 gives 10, and retry 0 gives the current time.
        long delayPeriods = Math.min(retryCount, 10);
        return new Date(System.currentTimeMillis() + 60 * 1000 * delayPeriods);
    }
    
    /**
     * Execute the items in the current stack.  Note that an exception will be thrown if the 
     * failure strategy is END or CHECKPOINT, indicating that a failure outside of the 
     * execution loop implies the entire operation can't complete. 
     */
    private void executeCurrentStack() throws Exception {
        while (executionPoint.hasNext()) {
            ExecutionStep step = executionPoint.next();
            // Checked after next(), so a cancelled step is consumed but never run.
            if (! context.isAborting()) {
                if (context.isCancelled()) {
                    // Only check cancel status if not in the process of aborting, otherwise the abort
                    // will never completely execute.
                    throw new CancelException();
                }
            }
            try {
                step.execute(context);
                
            } catch (RetryableException e) {
               	context.incrementRetryCount();
                // The count is raised first, so with a maximum of 3 the fourth retryable failure
                // ends the operation. The FlowException thrown here is handled as an ordinary
                // failure in execute.
                if (e.getMaxRetryAttempts() != null
                        && context.getRetryCount() > e.getMaxRetryAttempts()) {
                    throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_FAILURE_MAX_RETRIES, e.getMaxRetryAttempts()));
                    
                } else if (e.getHoldUntilTime() != null) {
                    context.setHoldUntilTime(e.getHoldUntilTime());
                    
                } else {
                    context.setHoldUntilTime(getRetryTime(context.getRetryCount()));
                }
                context.setState(OperationState.PAUSED);
                logger.info(MsgKey.FLOW_OPERATION_RETRY);
                // Rethrown so execute leaves the PAUSED state unchanged instead of marking the
                // operation COMPLETE.
                throw e;
            }
        }
        // END and CHECKPOINT let the remaining steps run, then fail the operation here.
        if (context.getFailureStrategy() == FailureStrategy.END
                || context.getFailureStrategy() == FailureStrategy.CHECKPOINT) {
            throw new FlowException(logger.info(MsgKey.FLOW_OPERATION_TASK_LIST_DELAYED_FAILURE));
        }
    }
    
    /**
     * Create an iterator for the task list that will begin at some checkpoint.  As task lists
     * come from an operation template, we simply look for the named step, which implies it must
     * exist.
     */
    private Iterator<? extends ExecutionStep> iteratorAtCheckpoint(String checkpoint) {
        // If no checkpoint step has that name, the iterator comes back exhausted and no step runs.
        Iterator<? extends ExecutionStep> iterator = context.getOperationTemplate().getTaskSteps().iterator();
        while (iterator.hasNext()) {
            ExecutionStep step = iterator.next();
            // Unnamed checkpoints are passed over.
            if ((step instanceof CheckpointTemplate) 
                    && ((CheckpointTemplate) step).hasName() 
                    && ((CheckpointTemplate) step).getName().equals(checkpoint)) {
                break;
            }
        }
        return iterator;
    }
    
    /**
     * Create an iterator for the abort list that will begin at some checkpoint.  As abort steps
     * come from an operation template, we simply look for the named step, which implies it must
     * exist.
     */
    private Iterator<? extends ExecutionStep> iteratorAtAbort(String checkpoint) {
        Iterator<? extends ExecutionStep> iterator = context.getOperationTemplate().getAbortSteps().iterator();
        while (iterator.hasNext()) {
            ExecutionStep step = iterator.next();
            if ((step instanceof CheckpointTemplate) 
                    && ((CheckpointTemplate) step).hasName() 
                    && ((CheckpointTemplate) step).getName().equals(checkpoint)) {
                break;
            }
        }
        return iterator;
    }

    @Override
    public String toString() {
        return context.toString();
    }
}

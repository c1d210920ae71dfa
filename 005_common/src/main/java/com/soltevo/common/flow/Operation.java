package com.soltevo.common.flow;

import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.Utils;

import java.util.Date;
import java.util.Iterator;

/**
 * Represents an operation that is underway. State associated with the operation and its execution is stored in the
 * {@link OperationContext}.
 */
class Operation {

    /** The logger. */
    private static final NALogger logger = NALogger.getLogger(Operation.class);

    /** The engine. */
    private final Engine engine;

    /** The context. */
    private final OperationContext context;

    /** The execution point. */
    Iterator<? extends ExecutionStep> executionPoint;

    /** The execution step count. */
    int executionStepCount;

    /** The execution steps completed. */
    int executionStepsCompleted;

    /**
     * Instantiates a new operation.
     * 
     * @param engine
     *            the engine
     * @param context
     *            the context
     */
    Operation(Engine engine, OperationContext context) {
        // Only a context already marked RUNNING may be wrapped; a resumed or new operation must be
        // switched to RUNNING before this.
        assert context.getState() == OperationState.RUNNING;
        this.engine = engine;
        this.context = context;
        // Progress is reported against task steps only; abort steps never add to this total.
        executionStepCount = this.context.getOperationTemplate().getTaskSteps().size();
    }

    /**
     * Executes an operation.
     */
    public void execute() {
        // Pushes this context onto the thread's stack so that log messages are tagged with it; the
        // exitContext call at the end of this method must pair with it on every path.
        context.enterContext();
        try {
            engine.lifecycleListenerProxy().operationActivated(context.getId(), context.getClientRequestId());
            // Read once up front: an operation paused during abort processing skips the task list on
            // resume and goes straight to the abort steps.
            boolean aborting = context.isAborting();

            if (!aborting) {
                if (context.getCheckpoint() == null) {
                    executionPoint = context.getOperationTemplate().getTaskSteps().iterator();
                    executionStepsCompleted = 0;
                }
                else {
                    // The iterator and the completed count must be derived from the same checkpoint so
                    // that progress stays aligned with the next step to run.
                    executionPoint = iteratorAtCheckpoint(context.getCheckpoint());
                    executionStepsCompleted = getExecutionStepsCompletedBeforeCheckpoint(context.getCheckpoint());
                }
                try {
                    executeCurrentStack();
                    // The state is set before the registers are copied and persisted, so the saved
                    // context carries both the outcome and the final register values.
                    context.setState(OperationState.COMPLETE);
                    context.loadPersistentRegisters();
                    logger.debug(MsgKey.FLOW_OPERATION_COMPLETE);
                }
                catch (RetryableException e) {
                    // hold time and paused state have already been set.
                }
                catch (Throwable t) {
                    context.setTaskException(t);
                    // Reset to IGNORE so that the end-of-list check in executeCurrentStack does not
                    // throw again once the abort steps finish.
                    context.setFailureStrategy(FailureStrategy.IGNORE);
                    // Abort processing runs only when a task step has set an abort checkpoint;
                    // otherwise the operation fails at once.
                    if (context.getAbortCheckpoint() != null) {
                        aborting = true;
                        logger.error(MsgKey.FLOW_OPERATION_ABORTING);
                    }
                    else {
                        context.setState(OperationState.FAILED);
                        logger.error(MsgKey.FLOW_OPERATION_FAILED, t, Utils.prettyString(t));
                    }
                }
                // Persisted on every outcome of the task list, including a retry pause.
                context.persist();
            }
            if (aborting) {
                // With the task exception set, isAborting() stays true while the abort steps run, so
                // cancellation no longer stops them.
                executionPoint = iteratorAtAbort(context.getAbortCheckpoint());
                try {
                    if (FlowConstants.ABORT_DEBUG_DISABLE.lookup(engine.getApplicationContext())) {
                        throw new RuntimeException("Abort processing disabled by property " + FlowConstants.ABORT_DEBUG_DISABLE);
                    }
                    executeCurrentStack();
                    // A successful abort still ends in FAILED; INCOMPLETE is kept for an abort that
                    // itself throws.
                    context.setState(OperationState.FAILED);
                    logger.warn(MsgKey.FLOW_OPERATION_ABORT_SUCCESSFUL);
                    logger.error(MsgKey.FLOW_OPERATION_FAILED, Utils.prettyString(context.getTaskException()));
                }
                catch (RetryableException e) {
                    // hold time and paused state have already been set.
                }
                catch (Throwable t) {
                    context.setAbortException(t);
                    context.setState(OperationState.INCOMPLETE);
                    logger.error(MsgKey.FLOW_OPERATION_INCOMPLETE, t, Utils.prettyString(t));
                }
                context.persist();
            }

            // isTerminalState() is false while the context is dirty, so a terminal state that has not
            // been marked clean is reported as paused.
            if (!context.isTerminalState()) {
                engine.lifecycleListenerProxy().operationPaused(context.getId(), context.getClientRequestId());
            }
            else {
                engine.lifecycleListenerProxy().operationCompleted(context.getId(), context.getClientRequestId());
            }
        }
        finally {
            context.exitContext();
        }
    }

    /** The retry delay increment in minutes. */
    private static final int RETRY_DELAY_BASE_STEP_MINUTES = 1;

    /** The retry delay max steps. */
    private static final int RETRY_DELAY_MAX_STEPS = 10;

    /**
     * Calculates the retry time based on the number of attempts that have been made. Retry attempts are staggered so that the engine may have the
     * ability to make several retries spaced apart from multiple concurrent operations. Currently, the retry logic is 1 minute, then 2 minutes and so
     * on, up to a maximum of 10 minutes, after which the delay between attempts remains at 10 minutes, until the attempts are exhausted.
     * <p>
     * 
     * <table border="1">
     * <caption>Retry Attempts, Delays and Retry times, assuming first attempt [RetryCount=0] at 00:00</caption>
     * <tr>
     * <th>Attempt</th>
     * <th>RetryCount</th>
     * <th>Delay</th>
     * <th>Retry Time</th>
     * </tr>
     * <tr>
     * <td>1</td>
     * <td>0</td>
     * <td>Immediate</td>
     * <td>00:00</td>
     * </tr>
     * <tr>
     * <td>2</td>
     * <td>1</td>
     * <td>1 minute</td>
     * <td>00:01</td>
     * </tr>
     * <tr>
     * <td>3</td>
     * <td>2</td>
     * <td>2 minutes</td>
     * <td>00:03</td>
     * </tr>
     * <tr>
     * <td>4</td>
     * <td>3</td>
     * <td>3 minutes</td>
     * <td>00:06</td>
     * </tr>
     * <tr>
     * <td>5</td>
     * <td>4</td>
     * <td>4 minutes</td>
     * <td>00:10</td>
     * </tr>
     * <tr>
     * <td>6</td>
     * <td>5</td>
     * <td>5 minutes</td>
     * <td>00:15</td>
     * </tr>
     * <tr>
     * <td>7</td>
     * <td>6</td>
     * <td>6 minutes</td>
     * <td>00:21</td>
     * </tr>
     * <tr>
     * <td>8</td>
     * <td>7</td>
     * <td>7 minutes</td>
     * <td>00:28</td>
     * </tr>
     * <tr>
     * <td>9</td>
     * <td>8</td>
     * <td>8 minutes</td>
     * <td>00:36</td>
     * </tr>
     * <tr>
     * <td>10</td>
     * <td>9</td>
     * <td>9 minutes</td>
     * <td>00:45</td>
     * </tr>
     * <tr>
     * <td>11</td>
     * <td>10</td>
     * <td>10 minutes</td>
     * <td>00:55</td>
     * </tr>
     * <tr>
     * <td>12</td>
     * <td>11</td>
     * <td>10 minutes</td>
     * <td>01:05</td>
     * </tr>
     * <tr>
     * <td>13</td>
     * <td>12</td>
     * <td>10 minutes</td>
     * <td>01:15</td>
     * </tr>
     * </table>
     * 
     * @param retryCount
     *            0-based number of retries attempted.
     * @return Date indicating earliest possible time for next retry of the operation.
     */
    public static Date getRetryTime(int retryCount) {
        // The delay grows by one step per retry and is capped at 10 steps. For example, retryCount
        // 3 gives 3 * 1 * 60 * 1000 = 180000 ms, and retryCount 25 gives 600000 ms.
        long delayPeriods = Math.min(retryCount, RETRY_DELAY_MAX_STEPS);
        return new Date(System.currentTimeMillis() + delayPeriods * RETRY_DELAY_BASE_STEP_MINUTES * 60 * 1000);
    }

    /**
     * Execute current stack.
     * 
     * @throws Throwable
     *             the throwable
     */
    private void executeCurrentStack() throws Throwable {
        while (executionPoint.hasNext()) {
            ExecutionStep step = executionPoint.next();
            // Cancellation is checked before each step, but only outside abort processing, so the
            // abort steps always run to the end.
            if (!context.isAborting() && context.isCancelled())
                throw new CancelException();
            try {
                step.execute(context);
                // Steps run while aborting or after cancellation do not advance the progress
                // counter.
                if (!context.isAborting() && !context.isCancelled()) {
                    executionStepsCompleted++;
                    engine.lifecycleListenerProxy().operationProgress(context.getId(), context.getClientRequestId(), executionStepsCompleted,
                            executionStepCount);
                }
            }
            catch (RetryableException e) {
                context.incrementRetryCount();
                // Checked after the increment. With a maximum of 3, the fourth retryable failure
                // gives a FlowException, which execute treats as an ordinary failure.
                if (e.getMaxRetryAttempts() != null && context.getRetryCount() > e.getMaxRetryAttempts()) {
                    throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_FAILURE_MAX_RETRIES, e.getMaxRetryAttempts()));
                }
                // A hold time supplied by the step takes precedence over the stepped back-off.
                if (e.getHoldUntilTime() != null) {
                    context.setHoldUntilTime(e.getHoldUntilTime());
                }
                else {
                    context.setHoldUntilTime(Operation.getRetryTime(context.getRetryCount()));
                }
                context.setState(OperationState.PAUSED);
                logger.debug(MsgKey.FLOW_OPERATION_RETRY);
                // Rethrown so that execute stops the stack and persists the PAUSED state without
                // treating it as a failure.
                throw e;
            }
        }
        // END and CHECKPOINT defer a failure until the whole list has run, so it is raised only
        // here, after the last step.
        if (context.getFailureStrategy() == FailureStrategy.END || context.getFailureStrategy() == FailureStrategy.CHECKPOINT)
            throw new FlowException(logger.debug(MsgKey.FLOW_OPERATION_TASK_LIST_DELAYED_FAILURE));
    }

    /**
     * Iterator at checkpoint.
     * 
     * @param checkpoint
     *            the checkpoint
     * @return the iterator
     */
    private Iterator<? extends ExecutionStep> iteratorAtCheckpoint(String checkpoint) {
        Iterator<? extends ExecutionStep> iterator = context.getOperationTemplate().getTaskSteps().iterator();
        while (iterator.hasNext()) {
            ExecutionStep step = iterator.next();
            // Only a named CheckpointTemplate matches. The iterator is left just past it, so the
            // checkpoint step is not run again; if nothing matches, the iterator is exhausted and
            // no step runs.
            if (step instanceof CheckpointTemplate && ((CheckpointTemplate) step).hasName() && ((CheckpointTemplate) step).getName().equals(checkpoint)) {
                break;
            }
        }
        return iterator;
    }

    /**
     * Gets the execution steps completed before checkpoint.
     * 
     * @param checkpoint
     *            the checkpoint
     * @return the execution steps completed before checkpoint
     */
    private int getExecutionStepsCompletedBeforeCheckpoint(String checkpoint) {
        int executionStepsCompletedBeforeCheckpoint = 0;
        for (ExecutionStep step : context.getOperationTemplate().getTaskSteps()) {
            // The count includes the checkpoint step itself. For example, a checkpoint at the
            // third step gives 3, and the iterator next yields the fourth step.
            executionStepsCompletedBeforeCheckpoint++;
            if (step instanceof CheckpointTemplate && ((CheckpointTemplate) step).hasName() && ((CheckpointTemplate) step).getName().equals(checkpoint)) {
                break;
            }
        }
        return executionStepsCompletedBeforeCheckpoint;
    }

    /**
     * Iterator at abort.
     * 
     * @param checkpoint
     *            the checkpoint
     * @return the iterator
     */
    private Iterator<? extends ExecutionStep> iteratorAtAbort(String checkpoint) {
        // Searches the abort steps, not the task steps. A null or unmatched checkpoint leaves the
        // iterator exhausted.
        Iterator<? extends ExecutionStep> iterator = context.getOperationTemplate().getAbortSteps().iterator();
        while (iterator.hasNext()) {
            ExecutionStep step = iterator.next();
            if (step instanceof CheckpointTemplate && ((CheckpointTemplate) step).hasName() && ((CheckpointTemplate) step).getName().equals(checkpoint)) {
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

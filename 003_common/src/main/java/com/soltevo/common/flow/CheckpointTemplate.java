/*
 * Execution step that marks progress through an operation by writing checkpoint names into the
 * shared operation context and persisting it. A pending checkpoint failure is raised here first.
 * Otherwise the step records where to resume or where to abort, resets the retry count for named
 * checkpoints, reloads persistent registers and persists the context.
 */
package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

class CheckpointTemplate implements ExecutionStep
{
    private static final NALogger logger =
        NALogger.getLogger(ExecutionStep.class);

    private String name;
    private String abortPoint;
    
    CheckpointTemplate(String name, String abortPoint)
    {
        this.name = name;
        this.abortPoint = abortPoint;
    }

    public boolean hasName()
    {
        // A null or an empty string both mean the checkpoint has no name; hasAbortPoint applies
        // the same rule.
        return (name != null) && !name.equals("");
    }
    
    public String getName()
    {
        return name;
    }
    
    public boolean hasAbortPoint()
    {
        return (abortPoint != null) && !abortPoint.equals("");
    }
    
    public String getAbortPoint()
    {
        return abortPoint;
    }

    @Override
    public String toString()
    {
        return ("Checkpoint: "+(name == null ? "" : name) +
                (abortPoint == null ? "" : "Abort "+abortPoint));
    }
    
    public void execute(StackFrame stackFrame)
    {
        // This test runs before anything is recorded. The strategy is set to IMMEDIATE before the
        // throw, so the next checkpoint does not raise the same pending failure again.
        if (FailureStrategy.CHECKPOINT
            .equals(stackFrame.getContext().getFailureStrategy()))
        {
            // A pending checkpoint failure is demoted to immediate
            // failure and raised at this checkpoint.
            stackFrame.getContext()
                .setFailureStrategy(FailureStrategy.IMMEDIATE);
            throw new FlowException(logger.info(MsgKey.FLOW_OPERATION_CHECKPOINT_DELAYED_FAILURE));
        }
        
        logger.internal("Executing checkpoint %s", this.name);

        try
        {
            if (!stackFrame.getContext().isAborting())
            {
                if (hasName())
                {
                    stackFrame.getContext().setCheckpoint(name);
                }
                if (hasAbortPoint())
                {
                    stackFrame.getContext().setAbortCheckpoint(abortPoint);
                }
            }
            else
            {
                // While aborting, the checkpoint name is stored as the abort checkpoint, and any
                // abort point of this step is ignored.
                if (hasName())
                {
                    stackFrame.getContext().setAbortCheckpoint(name);
                }
            }

            if (hasName())
            {
                stackFrame.getContext().resetRetryCount();
            }
            stackFrame.getContext().loadPersistentRegisters();
            stackFrame.getContext().persist();

        }
        catch (RuntimeException e)
        {
            // Failures while recording or persisting are logged as warnings and swallowed, so
            // execution continues past this step.
            logger.warn(MsgKey.FLOW_OPERATION_CHECKPOINT_EXCEPTION, e);
        }
    }

}

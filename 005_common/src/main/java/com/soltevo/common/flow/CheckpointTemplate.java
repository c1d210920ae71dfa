/*
 * Records a named checkpoint and an optional abort point in the operation context, then reloads
 * the persistent registers and persists the context. Normally the name becomes the checkpoint and
 * the abort point becomes the abort checkpoint. While aborting, the name becomes the abort
 * checkpoint instead.
 */
package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;

/**
 * Contains the template of an executable {@link ExecutionStep} for a checkpoint
 */
class CheckpointTemplate implements ExecutionStep {
	private static final NALogger logger = NALogger.getLogger(ExecutionStep.class);
	
	
	private String name;
	
	private String abortPoint;

	
	CheckpointTemplate(String name, String abortPoint) {
		this.name = name;
		this.abortPoint = abortPoint;
	}

	/**
	 * An empty string counts as no name, the same as null.
	 */
	public boolean hasName() {
		return name != null && !name.equals("");
	}

	public String getName() {
		return name;
	}
	
	public boolean hasAbortPoint() {
		return abortPoint != null && !abortPoint.equals("");
	}

	public String getAbortPoint() {
		return abortPoint;
	}

	@Override
	public String toString() {
		return "Checkpoint: " + (name == null ? "" : name) + (abortPoint == null ? "" : "Abort " + abortPoint);
	}

	@Override
	public void execute(StackFrame stackFrame) {
		// A CHECKPOINT strategy means a failure was held back until the next checkpoint. Switching
		// to IMMEDIATE before throwing makes later failures raise at once.
		if (FailureStrategy.CHECKPOINT.equals(stackFrame.getContext().getFailureStrategy())) {
			stackFrame.getContext().setFailureStrategy(FailureStrategy.IMMEDIATE);
			throw new FlowException(logger.debug(MsgKey.FLOW_OPERATION_CHECKPOINT_DELAYED_FAILURE));
		}
		logger.internal("Executing checkpoint %s", new Object[] { name });
		try {
			if (!stackFrame.getContext().isAborting()) {
				if (hasName()) {
					stackFrame.getContext().setCheckpoint(name);
				}
				if (hasAbortPoint()) {
					stackFrame.getContext().setAbortCheckpoint(abortPoint);
				}
			} else {
				if (hasName()) {
					stackFrame.getContext().setAbortCheckpoint(name);
				}
			}
			// Only named checkpoints reset the retry count; an abort-point-only step keeps it.
			if (hasName()) {
				stackFrame.getContext().resetRetryCount();
			}
			stackFrame.getContext().loadPersistentRegisters();
			stackFrame.getContext().persist();
		} catch (RuntimeException e) {
			logger.warn(MsgKey.FLOW_OPERATION_CHECKPOINT_EXCEPTION,e);
		}
	}	
}

package com.soltevo.common.flow;

/**
 * 
 *	Operation lifecycle notifications.
 *
 */
public interface LifecycleListener {

	/** Notifies along the path that a new operation has been created. */
	public void operationCreated(OperationId id, String clientRequestId);

	/** Notifies along the path that a Context has been activated or is being resumed. */
	public void operationActivated(OperationId id, String clientRequestId);

	/** Notifies along that path that a Context has paused. */
	public void operationPaused(OperationId id, String clientRequestId);

	/** Notifies along the path that a Context has completed. */
	public void operationCompleted(OperationId id, String clientRequestId);

	/** Notifies along the path that a particular Context has made some progress */
	public void operationProgress(OperationId id, String clientRequestId, int step, int totalSteps);
}

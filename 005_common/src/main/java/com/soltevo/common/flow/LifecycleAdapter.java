/*
 * Implements every LifecycleListener callback with an empty body, so a subclass can override just
 * the operation events it needs and ignore the rest.
 */
package com.soltevo.common.flow;

public class LifecycleAdapter implements LifecycleListener {

	@Override
	public void operationActivated(OperationId id, String reqId) {}

	@Override
	public void operationCompleted(OperationId id, String reqId) {}

	@Override
	public void operationCreated(OperationId id, String reqId) {}

	@Override
	public void operationPaused(OperationId id, String reqId) {}

	@Override
	public void operationProgress(OperationId id, String reqId, int step,
			int total) {}
}

package com.soltevo.common.flow;

/**
 * A marker for a task that can provide a client accessible error.
 * 
 * This interface is implemented by tasks such that the flow framework, when it
 * catches a non-client accessible error from the task, can ask the task for
 * the client accessible error for the error it just caught.
 */
public interface ClientAccessibleErrorProvider<T> {
	/**
	 * Get the client accessible error
	 * 
	 * @return client accessible error
	 */
	public T getClientAccessibleError();
}

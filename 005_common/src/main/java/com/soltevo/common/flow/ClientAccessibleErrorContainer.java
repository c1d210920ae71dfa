package com.soltevo.common.flow;

/**
 * Interface for a task that can set its own client accessible error.
 * See {@link ClientAccessibleErrorProvider}.
 */
public interface ClientAccessibleErrorContainer<T> {
	/**
	 * Get the client accessible error
	 * 
	 * @return client accessible error
	 */
	public T getClientAccessibleError();
	
	/**
	 * Set the client accessible error
	 */
	public void setClientAccessibleError(T error);
}

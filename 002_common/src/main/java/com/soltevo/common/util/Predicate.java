package com.soltevo.common.util;

/**
 * Decides whether a T is accepted, for example which changes {@link ChangeTracker#getChanges(long, Predicate)}
 * returns.
 */
public interface Predicate<T> {

	/**
	 * @return true to accept t
	 */
	boolean evaluate(T t);
}

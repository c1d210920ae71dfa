package com.soltevo.common.util;

/**
 * Turns an R into an S.
 */
public interface Transformer<R, S> {

	S transform(R r);
}

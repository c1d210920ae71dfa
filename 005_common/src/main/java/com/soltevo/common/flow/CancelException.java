package com.soltevo.common.flow;

import com.soltevo.common.logging.MessageBundle;

/**
 * An exception that is thrown to break the flow when it is
 * detected that a cancellation operation has been requested.
 */
public class CancelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it can leave any step without a throws clause. The message is localized when
	 * the exception is built.
	 */
	public CancelException() {
		super(MessageBundle.localizeMessage(MsgKey.FLOW_OPERATION_CANCEL));
	}
}

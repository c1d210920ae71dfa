/*
 * Unchecked exception for a cancelled operation; its message is always the localized
 * operation-cancel text and it carries no cause.
 */
package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;

/**
 * Exception signalling that an operation was cancelled.
 */
public class CancelException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public CancelException()
    {
        super(MessageBundle.localizeMessage(MsgKey.FLOW_OPERATION_CANCEL));
    }
}

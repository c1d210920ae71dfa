package com.soltevo.common.zapi;

import netapp.manage.NaAPIFailedException;

/**
 * Exception class thrown when a ZAPIExecutor could not execute
 * a command and returned an error code.
 */
public class ZAPIExecuteException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Kept with its concrete type so getErrno and getReason reach the ZAPI failure details without
     * casting getCause.
     */
    private final NaAPIFailedException cause;

    public ZAPIExecuteException(NaAPIFailedException cause) {
        super(cause.getMessage(), cause);
        this.cause = cause;
    }

    public int getErrno() {
        return cause.getErrno();
    }

    public String getReason() {
        return cause.getReason();
    }
}

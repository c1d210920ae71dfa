package com.soltevo.common.zapi;

/**
 * Thrown when no ZAPIExecutor can be made for a target: its host is unknown, or a proxy can't
 * reach it.
 */
public class InvalidTargetException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidTargetException(String msg) {
        super(msg);
    }
}

/*
 * Unchecked exception thrown when a ZAPI mapping fails, carrying the message already logged.
 */
package com.soltevo.common.zapi;

public class ZAPIRunnerException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ZAPIRunnerException(String msg) {
        super(msg);
    }

    public ZAPIRunnerException(String msg, Throwable t) {
        super(msg, t);
    }
}

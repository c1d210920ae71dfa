package com.soltevo.common.logging;

/**
 * Hands NALogger's messages to a logging back end.
 */
interface LogAdapter {

    void log(LogMessage msg);

    void log(LogMessage msg, Throwable t);

    void log(LogLevel level, String msg);

    void log(LogLevel level, String msg, Throwable t);

    boolean isLogLevelEnabled(LogLevel level);
}

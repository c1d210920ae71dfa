package com.soltevo.common.logging;

/**
 * Receives every keyed message that an NALogger logs.
 */
public interface LogListener {

    void append(LogMessage message);
}

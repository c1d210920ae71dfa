package com.soltevo.common.logging;

/**
 * Creates the LogAdapter of a named logger.
 */
interface LogAdapterFactory {

    LogAdapter createLogAdapter(String loggerName);
}

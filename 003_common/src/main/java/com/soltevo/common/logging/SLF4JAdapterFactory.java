/*
 * Sends NALogger output to SLF4J. The factory is built once, after checking that SLF4J has a
 * binding, and then wraps one SLF4J Logger per logger name. Every log overload ends in the
 * three-argument log, so the level mapping lives in one switch, and isLogLevelEnabled mirrors that
 * switch.
 */
package com.soltevo.common.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.NOPLoggerFactory;

/**
 * Logs through SLF4J. The constructor throws when SLF4J is missing or has no binding, so that
 * NALogger falls back to the JDK logger.
 */
class SLF4JAdapterFactory implements LogAdapterFactory {

    SLF4JAdapterFactory() {
        // SLF4J hands out a NOPLoggerFactory when it finds no binding, and loggers from it would
        // drop every message.
        if (LoggerFactory.getILoggerFactory() instanceof NOPLoggerFactory) {
            throw new IllegalStateException("SLF4J has no binding");
        }
    }

    public LogAdapter createLogAdapter(String loggerName) {
        return new SLF4JAdapter(LoggerFactory.getLogger(loggerName));
    }

    /**
     * Maps LogLevel onto the SLF4J levels: PROGRESS is info, FATAL is error.
     */
    private static class SLF4JAdapter implements LogAdapter {

        private final Logger logger;

        SLF4JAdapter(Logger logger) {
            this.logger = logger;
        }

        public void log(LogMessage msg) {
            // The null throwable lets the overloads without an exception share the one switch
            // below.
            log(msg.getLevel(), msg.localizedMessage(), null);
        }

        public void log(LogMessage msg, Throwable t) {
            log(msg.getLevel(), msg.localizedMessage(), t);
        }

        public void log(LogLevel level, String msg) {
            log(level, msg, null);
        }

        public void log(LogLevel level, String msg, Throwable t) {
            switch (level) {
            case TRACE:
                logger.trace(msg, t);
                break;
            case DEBUG:
                logger.debug(msg, t);
                break;
            case INFO:
            case PROGRESS:
                logger.info(msg, t);
                break;
            case WARN:
                logger.warn(msg, t);
                break;
            // FATAL and any level without its own case end up here and log as error.
            default:
                logger.error(msg, t);
                break;
            }
        }

        public boolean isLogLevelEnabled(LogLevel level) {
            switch (level) {
            case TRACE:
                return logger.isTraceEnabled();
            case DEBUG:
                return logger.isDebugEnabled();
            case INFO:
            case PROGRESS:
                return logger.isInfoEnabled();
            case WARN:
                return logger.isWarnEnabled();
            // This must match the switch in log, so a level reported as enabled is written at that
            // same SLF4J level.
            default:
                return logger.isErrorEnabled();
            }
        }
    }
}

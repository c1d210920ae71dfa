/*
 * Routes log calls to java.util.logging: the factory wraps the JDK Logger of a given name in an
 * adapter, and each adapter call converts its LogLevel through one shared mapping before logging.
 */
package com.soltevo.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging; NALogger's fallback when SLF4J can't be used.
 */
class JdkLoggerAdapterFactory implements LogAdapterFactory {

    public LogAdapter createLogAdapter(String loggerName) {
        return new JdkLoggerAdapter(Logger.getLogger(loggerName));
    }

    /**
     * Maps LogLevel onto the JDK levels: TRACE is FINER, PROGRESS is INFO, FATAL is SEVERE.
     */
    private static class JdkLoggerAdapter implements LogAdapter {

        private final Logger logger;

        JdkLoggerAdapter(Logger logger) {
            this.logger = logger;
        }

        /**
         * Any level without its own case, FATAL among them, falls to SEVERE, so a newly added
         * LogLevel constant would also log as SEVERE.
         */
        private static Level level(LogLevel level) {
            switch (level) {
            case TRACE:
                return Level.FINER;
            case DEBUG:
                return Level.FINE;
            case INFO:
            case PROGRESS:
                return Level.INFO;
            case WARN:
                return Level.WARNING;
            default:
                return Level.SEVERE;
            }
        }

        /**
         * The message is localized here, so the JDK logger receives finished text rather than a
         * key.
         */
        public void log(LogMessage msg) {
            logger.log(level(msg.getLevel()), msg.localizedMessage());
        }

        public void log(LogMessage msg, Throwable t) {
            logger.log(level(msg.getLevel()), msg.localizedMessage(), t);
        }

        public void log(LogLevel level, String msg) {
            logger.log(level(level), msg);
        }

        public void log(LogLevel level, String msg, Throwable t) {
            logger.log(level(level), msg, t);
        }

        /**
         * The check uses the mapped level, so INFO and PROGRESS are always enabled or disabled
         * together.
         */
        public boolean isLogLevelEnabled(LogLevel level) {
            return logger.isLoggable(level(level));
        }
    }
}

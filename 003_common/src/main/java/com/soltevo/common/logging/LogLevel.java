package com.soltevo.common.logging;

import org.apache.log4j.Level;

public enum LogLevel {
    /**
     * TRACE maps to log4j DEBUG, so the two cannot be told apart in log4j output.
     */
    TRACE(Level.DEBUG),
    DEBUG(Level.DEBUG),
    INFO(Level.INFO),
    /** Progress of a long operation; logged as INFO. */
    PROGRESS(Level.INFO),
    WARN(Level.WARN),
    ERROR(Level.ERROR),
    FATAL(Level.FATAL);

    private Level level;

    private LogLevel(Level level) {
        this.level = level;
    }

    Level level() {
        return level;
    }

    /**
     * Case-insensitive; a null or unknown name gives DEBUG.
     */
    public static LogLevel parseLevel(String name) {
        LogLevel result = DEBUG;
        if (null != name) {
            try {
                result = Enum.valueOf(LogLevel.class, name.toUpperCase());
            } catch (IllegalArgumentException e) {
                // Unknown level name: fall back to DEBUG
            }
        }
        return result;
    }
}

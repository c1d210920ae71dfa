package com.soltevo.common.platform.windows;

import com.soltevo.common.logging.LogLevel;

/**
 * Writes events to the Windows event log. Implemented by {@link SystemEventNativeImpl}, which
 * {@link OperatingSystemImpl} loads by name.
 */
public interface SystemEventNative {

    /**
     * @param level the event's level; ERROR and FATAL are errors, WARN a warning, the others
     *            information
     * @param source the event source the event log shows
     * @param message the event's text
     */
    void emitSystemLog(LogLevel level, String source, String message);
}

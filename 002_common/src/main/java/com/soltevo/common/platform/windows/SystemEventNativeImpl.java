package com.soltevo.common.platform.windows;

import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.NALogger;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.WinNT;

/**
 * Writes events to the Windows Application event log through Advapi32 (JNA). The library is loaded
 * when the class is initialized, so on a host without it the class fails to load, as a class with
 * native methods does.
 */
public class SystemEventNativeImpl implements SystemEventNative {

    private static final NALogger logger = NALogger.getLogger(SystemEventNativeImpl.class);

    private static final Advapi32 ADVAPI32 = Advapi32.INSTANCE;

    /**
     * Registers the source, reports one event with the message as its only string, and deregisters
     * the source. A failure is logged and the event is lost.
     */
    public void emitSystemLog(LogLevel level, String source, String message) {
        WinNT.HANDLE eventSource = ADVAPI32.RegisterEventSource(null, source);
        if (eventSource == null) {
            logger.internal("Cannot register the event source %s: %s", source, Kernel32Util.getLastErrorMessage());
            return;
        }
        try {
            if (!ADVAPI32.ReportEvent(eventSource, eventType(level), 0, 0, null, 1, 0, new String[] { message },
                    null)) {
                logger.internal("Cannot report the event of %s: %s", source, Kernel32Util.getLastErrorMessage());
            }
        } finally {
            ADVAPI32.DeregisterEventSource(eventSource);
        }
    }

    private static int eventType(LogLevel level) {
        switch (level) {
        case ERROR:
        case FATAL:
            return WinNT.EVENTLOG_ERROR_TYPE;
        case WARN:
            return WinNT.EVENTLOG_WARNING_TYPE;
        default:
            return WinNT.EVENTLOG_INFORMATION_TYPE;
        }
    }
}

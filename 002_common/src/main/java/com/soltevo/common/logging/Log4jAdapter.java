/*
 * Routes logging calls to a Log4j Logger, translating the program's LogLevel values into Log4j
 * levels through a static table. The constructor reads the server.log.level configuration property
 * and, unless it is "DEFAULT", sets the wrapped logger's level from it via initLevel. Every log
 * and isLogLevelEnabled call goes through level(), which always returns some Log4j level.
 */
package com.soltevo.common.logging;

import com.soltevo.common.platform.PlatformConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.EnumMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class Log4jAdapter implements LogAdapter {

    private static final Map<LogLevel, Level> LEVELS = new EnumMap<LogLevel, Level>(LogLevel.class);

    private ConfigProperty<String> loglevel;

    private String envLevel;

    private final Logger logger;

    static {
        // Use Level.TRACE when the Log4j version provides it, otherwise fall back to DEBUG

        Level trace = Level.DEBUG; 
        try {

            Field f = Level.class.getField("TRACE");

            // The field's value is read only when it is static and of type Level, using a null
            // target; otherwise trace stays DEBUG.
            if (Modifier.isStatic(f.getModifiers()) && Level.class.isAssignableFrom(f.getType())) {
                 trace = (Level)f.get(null);
            }

        } catch (NoSuchFieldException e) {
        } catch (ClassCastException e) {
        } catch (IllegalAccessException e) {
        }
        LEVELS.put(LogLevel.TRACE, trace);
        LEVELS.put(LogLevel.DEBUG, Level.DEBUG);
        LEVELS.put(LogLevel.INFO, Level.INFO);
        // PROGRESS has no Log4j counterpart of its own and is written at INFO.
        LEVELS.put(LogLevel.PROGRESS, Level.INFO);
        LEVELS.put(LogLevel.WARN, Level.WARN);
        LEVELS.put(LogLevel.ERROR, Level.ERROR);
        LEVELS.put(LogLevel.FATAL, Level.FATAL);
    }

    Log4jAdapter(final Logger logger) {
        this.logger = logger;
        this.loglevel = ConfigProperty.stringProperty("server.log.level");
        // Trimmed so that spaces around the property value do not stop "DEFAULT" or a level name
        // from matching.
        this.envLevel = loglevel.lookup(new PlatformConfigBundle()).trim();
        // With "DEFAULT" in any case, the logger keeps whatever level the Log4j configuration
        // gives it.
        if (!envLevel.equalsIgnoreCase("DEFAULT")) {
            this.logger.setLevel(initLevel());
        }
    }

    public void log(final LogMessage msg) {
        log(msg.getLevel(), msg.localizedMessage());
    }

    public void log(final LogMessage msg, final Throwable t) {
        log(msg.getLevel(), msg.localizedMessage(), t);
    }

    public void log(final LogLevel level, final String msg) {
        logger.log(level(level), msg);
    }

    public void log(final LogLevel level, final String msg, final Throwable t) {
        logger.log(level(level), msg, t);
    }

    public boolean isLogLevelEnabled(final LogLevel level) {
        return logger.isEnabledFor(level(level));
    }

    /**
     * Map LogLevel to a Log4j level, return Level.DEBUG if we're not able to map.
     *
     * @param level the LogLevel to map
     * @return The Log4j level or the debug level if there is no match
     */
    private static Level level(final LogLevel level) {
        Level log4jLevel = LEVELS.get(level);
        // A level without an entry in the table is logged at DEBUG rather than failing.
        return log4jLevel != null ? log4jLevel : Level.DEBUG;
    }

    private Level initLevel() {
        Level defaultLevel = Level.DEBUG;
        // An empty property value skips parsing and yields DEBUG. For example, a value that parses
        // to WARN sets the logger to Level.WARN, while PROGRESS or any other unlisted level falls
        // to the default branch and also yields DEBUG.
        if (!StringUtils.isEmpty(envLevel)) {
            LogLevel level = LogLevel.parseLevel(envLevel);
            switch (level) {
            case TRACE: defaultLevel = Level.TRACE;
                       break;
            case DEBUG: defaultLevel = Level.DEBUG;
                       break;
            case INFO: defaultLevel = Level.INFO;
                       break;
            case WARN: defaultLevel = Level.WARN;
                       break;
            case ERROR: defaultLevel = Level.ERROR;
                        break;
             case FATAL: defaultLevel = Level.FATAL;
                         break;
            default: defaultLevel = Level.DEBUG;
                    break;
            }
        }
        return defaultLevel;
    }
}

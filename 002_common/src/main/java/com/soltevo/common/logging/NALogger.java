package com.soltevo.common.logging;

import com.soltevo.common.util.ListenerProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * A named logger that writes through a LogAdapter. MessageKey-based calls also notify registered
 * LogListeners. Every logging method returns the text it logged, so callers can reuse it, e.g.
 * throw new FlowException(LOGGER.error(key)).
 */
public class NALogger {

    /**
     * One instance per name, created on the first request and kept for the life of the class.
     */
    private static Map<String, NALogger> loggers = new HashMap<String, NALogger>();
    private static ListenerProxy<LogListener> listeners = new ListenerProxy<LogListener>(LogListener.class);
    private static LogAdapterFactory factory;

    static {
        // Throwable rather than Exception, so linkage errors such as NoClassDefFoundError when
        // Log4j classes are absent also lead to the JDK fallback.
        try {
            factory = new Log4jAdapterFactory();
        } catch (Throwable t) {
            // Log4j could not be used, fall back to the JDK logger below
        }

        if (factory == null) {
            factory = new JdkLoggerAdapterFactory();
        }
    }

    private LogAdapter adapter;

    String instantiatingClass;

    /**
     * private constructor.
     *
     * @param clazz the name of the class that is getting the logger
     */
    private NALogger(String clazz) {
        instantiatingClass = clazz;
        // The adapter is fixed when the logger is created. The factory is chosen once, in the
        // static block.
        adapter = factory.createLogAdapter(instantiatingClass);
    }

    /**
     * @param clazz the class whose name identifies the logger.
     * @return NALogger associated with the passed class.
     */
    public static NALogger getLogger(final Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    public static synchronized NALogger getLogger(final String clazz) {
        NALogger logger = loggers.get(clazz);
        if (logger == null) {
            logger = new NALogger(clazz);
            loggers.put(clazz, logger);
        }
        return logger;
    }

    /**
     * Get a NALogger using the stack to figure out the calling class.
     */
    public static NALogger getLogger() {
        Throwable t = new Throwable();
        // Stack position 0 is this method, 1 is whoever called this, 2 is whoever called that
        String caller = t.getStackTrace()[1].getClassName();
        return getLogger(caller);
    }

    public static void addListener(LogListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Only LogMessage-based logging reaches listeners. The internal, internalTrace and
     * trace(String) methods go to the adapter alone.
     */
    protected static void notifyListeners(LogMessage message) {
        listeners.proxy().append(message);
    }

    // ######################################################################
    //
    //
    // Internal logging
    //
    //
    // ######################################################################

    /**
     * Log internal information at debug level. Useful if there is no good {@link MessageKey}
     * corresponding to this event.
     */
    public String internal(final String msg) {
        // The text is logged as given, with no localization and no listener notification.
        adapter.log(LogLevel.DEBUG, msg);
        return msg;
    }

    /**
     * Behaves the same as internalTrace(String).
     */
    public String trace(final String msg) {
        adapter.log(LogLevel.TRACE, msg);
        return msg;
    }

    /**
     * Log formatted internal information at debug level. Useful if there is no good
     * {@link MessageKey} corresponding to this event.
     */
    public String internal(final String msg, final Object... params) {
        // msg is a format string, so a literal % must be written as %%. A mismatch throws
        // IllegalFormatException to the caller, unlike MessageBundle.localizeMessage, which
        // catches it.
        String formattedMsg = String.format(msg, params);
        adapter.log(LogLevel.DEBUG, formattedMsg);
        return formattedMsg;
    }

    /**
     * A Throwable placed right after msg binds to this overload. It goes to the adapter as the
     * cause, not as a format argument.
     */
    public String internal(final String msg, final Throwable t, final Object... params) {
        String formattedMsg = String.format(msg, params);
        adapter.log(LogLevel.DEBUG, formattedMsg, t);
        return formattedMsg;
    }

    /**
     * Log internal information at trace level.
     */
    public String internalTrace(final String msg) {
        adapter.log(LogLevel.TRACE, msg);
        return msg;
    }

    public String internalTrace(final String msg, final Object... params) {
        String formattedMsg = String.format(msg, params);
        adapter.log(LogLevel.TRACE, formattedMsg);
        return formattedMsg;
    }

    public String internalTrace(final String msg, final Throwable t, final Object... params) {
        String formattedMsg = String.format(msg, params);
        adapter.log(LogLevel.TRACE, formattedMsg, t);
        return formattedMsg;
    }

    // ######################################################################
    //
    //
    // MessageKey instance logging, actual log messages
    //
    //
    // ######################################################################

    /**
     * Log a {@link LogMessage}.
     *
     * @return String; the natural language localized message.
     */
    String log(final LogMessage msg) {
        // The adapter logs first, then listeners are notified, and the localized text is returned.
        adapter.log(msg);
        notifyListeners(msg);

        return msg.localizedMessage();
    }

    String log(final LogMessage msg, final Throwable t) {
        adapter.log(msg, t);
        notifyListeners(msg);
        return msg.localizedMessage();
    }

    /**
     * Log a {@link MessageKey} at the given level.
     *
     * @param level the level to log at.
     * @param key the message key.
     * @return String; the natural language localized message.
     */
    public String log(final LogLevel level, final MessageKey key) {
        // The cast passes a null array instead of a one-element array holding null.
        LogMessage msg = new LogMessage(level, instantiatingClass, key, (Object[]) null);
        return log(msg);
    }

    public String log(final LogLevel level, final MessageKey key, final Throwable t) {
        LogMessage msg = new LogMessage(level, instantiatingClass, key, (Object[]) null);
        return log(msg, t);
    }

    /**
     * A call with one Throwable argument after the key selects the Throwable overload above,
     * because it needs no varargs. It is never treated as a format parameter.
     */
    public String log(final LogLevel level, final MessageKey key, final Object... params) {
        LogMessage msg = new LogMessage(level, instantiatingClass, key, params);
        return log(msg);
    }

    public String log(final LogLevel level, final MessageKey key, final Throwable t,
            final Object... params) {
        LogMessage msg = new LogMessage(level, instantiatingClass, key, params);
        return log(msg, t);
    }

    // trace *********************

    /**
     * Log a {@link MessageKey} as a trace message.
     *
     * @param key the message key
     * @return String
     */
    public String trace(final MessageKey key) {
        return log(LogLevel.TRACE, key);
    }

    public String trace(final MessageKey key, final Throwable t) {
        return log(LogLevel.TRACE, key, t);
    }

    public String trace(final MessageKey key, final Throwable t, final Object... params) {
        return log(LogLevel.TRACE, key, t, params);
    }

    public String trace(final MessageKey key, final Object... params) {
        return log(LogLevel.TRACE, key, params);
    }

    // debug *********************

    /**
     * log a {@link MessageKey} as a debug message.
     *
     * @param key the message key
     * @return String
     */
    public String debug(final MessageKey key) {
        return log(LogLevel.DEBUG, key);
    }

    public String debug(final MessageKey key, final Throwable t) {
        return log(LogLevel.DEBUG, key, t);
    }

    public String debug(final MessageKey key, final Throwable t, final Object... params) {
        return log(LogLevel.DEBUG, key, t, params);
    }

    public String debug(final MessageKey key, final Object... params) {
        return log(LogLevel.DEBUG, key, params);
    }

    // info *********************

    /**
     * Log a {@link MessageKey} as an info.
     *
     * @param key the message key
     * @return String
     */
    public String info(final MessageKey key) {
        return log(LogLevel.INFO, key);
    }

    public String info(final MessageKey key, final Throwable t) {
        return log(LogLevel.INFO, key, t);
    }

    public String info(final MessageKey key, final Throwable t, final Object... params) {
        return log(LogLevel.INFO, key, t, params);
    }

    public String info(final MessageKey key, final Object... params) {
        return log(LogLevel.INFO, key, params);
    }

    // warn *********************

    /**
     * Log a {@link MessageKey} as a warning.
     *
     * @param key the message key
     * @return String
     */
    public String warn(final MessageKey key) {
        return log(LogLevel.WARN, key);
    }

    public String warn(final MessageKey key, final Throwable t) {
        return log(LogLevel.WARN, key, t);
    }

    public String warn(final MessageKey key,final Throwable t, final  Object... params) {
        return log(LogLevel.WARN, key, t, params);
    }

    public String warn(final MessageKey key, final Object... params) {
        return log(LogLevel.WARN, key, params);
    }

    // error ********************

    /**
     * Log a {@link MessageKey} as an error.
     *
     * @param key the message key
     * @return String
     */
    public String error(final MessageKey key) {
        return log(LogLevel.ERROR, key);
    }

    public String error(final MessageKey key, final Throwable t) {
        return log(LogLevel.ERROR, key, t);
    }

    public String error(final MessageKey key, final Throwable t, final Object... params) {
        return log(LogLevel.ERROR, key, t, params);
    }

    public String error(final MessageKey key, final Object... params) {
        return log(LogLevel.ERROR, key, params);
    }

    // flexible level ******************

    /**
     * Log a {@link MessageKey} using the provided level.
     *
     * @param key the message key
     * @return String
     */
    public String log(final String level, final MessageKey key) {
        // The level name is converted by LogLevel.parseLevel, and unknown names get whatever
        // handling that method gives them.
        return log(LogLevel.parseLevel(level), key);
    }

    public String log(final String level, final MessageKey key, final Throwable t) {
        return log(LogLevel.parseLevel(level), key, t);
    }

    public String log(final String level, final MessageKey key, final Object... params) {
        return log(LogLevel.parseLevel(level), key, params);
    }

    public String log(final String level, final MessageKey key, final Throwable t,
            final Object... params) {
        return log(LogLevel.parseLevel(level), key, t, params);
    }
}

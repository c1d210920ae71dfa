package com.soltevo.common.logging;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * This logger provides a uniform API for logging messages identified by
 * {@link MessageKey}s and localized through their resource bundles. Each
 * message is passed to log4j and to any registered {@link LogListener}s.
 * <p/>
 * The log levels we use are as follows:
 * <ul>
 * <li> <tt>DEBUG</tt> is reserved for messages that are expected to be logged
 * but never seen by customers, it is preferred that all new <tt>DEBUG</tt>
 * messages use the internal() method unless your testing had shown otherwise</li>
 * <li> <tt>INFO</tt> less serious than warning with good customer visibility,
 * typically we log major state changes on this level</li>
 * <li> <tt>WARNING</tt> documents a problem that can be likely recover from,
 * for example: retry operation</li>
 * <li> <tt>ERROR</tt> too serious to recover, for example, an error code came
 * back from an external entity cannot be recovered from, or an exception makes
 * an automatic recovery impossible</li>
 * <li> <tt>FATAL</tt> every component should have a mark strategy in its own
 * way and this level makes it stand out from ERROR log messages</li>
 * </ul>
 */
public class NALogger {
    /**
     * One instance per name, created on first request and never removed.
     */
    private static Map<String, NALogger> loggers = new HashMap<String, NALogger>();
    /**
     * Iteration works on a snapshot, so a listener added during notification is not called for the
     * current message.
     */
    private static List<Reference<LogListener>> listeners = new CopyOnWriteArrayList<Reference<LogListener>>();
    /**
     * Weak references to collected listeners are queued here and pruned on the next notification.
     */
    private static ReferenceQueue<LogListener> expiredListeners = new ReferenceQueue<LogListener>();
    private Logger logger;
    String instantiatingClass;

    private NALogger(String clazz) {
        instantiatingClass = clazz;
        logger = Logger.getLogger(instantiatingClass);
    }

    /**
     * Factory method. Obtains a logging instance for the class specified.
     *
     * @param clazz class to retrieve the logger instance for.
     * @return NALogger
     */
    public static NALogger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * Retrieves a logger for the specified identity string.
     *
     * @param clazz identity of the NALogger instance
     * @return NALogger the NALogger instance to be cached and served for future requests.
     */
    public static synchronized NALogger getLogger(String clazz) {
        NALogger logger = loggers.get(clazz);
        if (logger == null) {
            logger = new NALogger(clazz);
            loggers.put(clazz, logger);
        }
        return logger;
    }

    /**
     * Factory method. Obtains a logger instance named after the class from which
     * this method is called.
     * <p/>
     * This method may be used in place of {@link NALogger#getLogger(Class)}
     * for convenience when you would otherwise have an
     * <tt>NALogger logger = NALogger.getLogger(getClass());</tt> as a member variable
     * of a class, with the overhead of instantiating a {@link Throwable} per call.
     *
     * @return NALogger set up with an identifier for the caller's class.
     */
    public static NALogger getLogger() {
        Throwable t = new Throwable();
        // Frame 0 is this method and frame 1 its direct caller; if called through a helper, the
        // logger is named after the helper's class.
        String caller = t.getStackTrace()[1].getClassName();
        return getLogger(caller);
    }

    /**
     * Adds a listener for log messages. Listeners are held weakly.
     *
     * @param listener the listener to notify of new log messages
     */
    public static void addListener(LogListener listener) {
        for (Reference<LogListener> ref : listeners) {
            // Compares by identity; registering the same listener twice has no effect.
            if (ref.get() == listener) {
                return;
            }
        }
        // Only the weak reference is held, so a listener with no other strong reference can stop
        // receiving messages at any time.
        listeners.add(new WeakReference<LogListener>(listener, expiredListeners));
    }

    /**
     * Notify the list of listeners when there is any new log message
     *
     * @param message the new log message
     */
    protected static void notifyListeners(LogMessage message) {
        // Check for expired listeners.
        for (Reference<? extends LogListener> ref = expiredListeners.poll(); ref != null; ref = expiredListeners.poll()) {
            // Removal relies on the same Reference object being both in the list and on the queue.
            listeners.remove(ref);
        }
        // Notify all the listeners.
        for (Iterator<Reference<LogListener>> iter = listeners.iterator(); iter.hasNext(); ) {
            LogListener listener = iter.next().get();
            if (listener != null) {
                // An exception thrown by a listener reaches the caller and skips the remaining
                // listeners; log4j has already received the message.
                listener.append(message);
            }
        }
    }

    /**
     * Logs a raw message at debug level, bypassing the message bundle and listeners.
     * <p/>
     * NOTE: intended for debug/internal log output only.  Use only
     * if the log message should not appear on command line output or documentation.
     *
     * @param msg the message to log
     * @return the logged message
     */
    public String internal(String msg) {
        // The text is logged as is, with no format processing, so "%" needs no escaping.
        logger.debug(msg);
        return msg;
    }

    public String internal(String msg, Object... params) {
        // The text is a String.format pattern: a literal "%" must be written "%%", and a bad
        // pattern throws before anything is logged.
        String formattedMsg = String.format(msg, (Object[]) params);
        logger.debug(formattedMsg);
        return formattedMsg;
    }

    void emitLog(LogMessage msg) {
        // The message level must be set; TRACE comes out at log4j DEBUG.
        logger.log(msg.getLevel().level(), msg.localizedMessage());
    }

    void emitLog(LogMessage msg, Throwable t) {
        logger.log(msg.getLevel().level(), msg.localizedMessage(), t);
    }

    String log(LogMessage msg) {
        // log4j first, then listeners; the returned text is the localized message.
        emitLog(msg);
        notifyListeners(msg);
        return msg.localizedMessage();
    }

    String log(LogMessage msg, Throwable t) {
        emitLog(msg, t);
        notifyListeners(msg);
        return msg.localizedMessage();
    }

    public String log(LogLevel level, MessageKey key) {
        // A null parameter array means the bundle text is used without String.format, so a "%" in
        // it is printed literally.
        LogMessage msg = new LogMessage(level, instantiatingClass, key, (Object[]) null);
        return log(msg);
    }
    public String log(LogLevel level, MessageKey key, Throwable t) {
        LogMessage msg = new LogMessage(level, instantiatingClass, key, (Object[]) null);
        return log(msg, t);
    }

    public String log(LogLevel level, MessageKey key, Object... params) {
        // An empty params array takes the same unformatted path as a null one.
        LogMessage msg = new LogMessage(level, instantiatingClass, key, (Object[]) params);
        return log(msg);
    }

    public String log(LogLevel level, MessageKey key, Throwable t, Object... params) {
        LogMessage msg = new LogMessage(level, instantiatingClass, key, (Object[]) params);
        return log(msg, t);
    }

    public String debug(MessageKey key) {
        return log(LogLevel.DEBUG, key);
    }
    public String debug(MessageKey key, Throwable t) {
        return log(LogLevel.DEBUG, key, t);
    }

    public String debug(MessageKey key, Throwable t, Object... params) {
        return log(LogLevel.DEBUG, key, t, params);
    }
    public String debug(MessageKey key, Object... params) {
        return log(LogLevel.DEBUG, key, params);
    }

    public String info(MessageKey key) {
        return log(LogLevel.INFO, key);
    }
    public String info(MessageKey key, Throwable t) {
        return log(LogLevel.INFO, key, t);
    }
    public String info(MessageKey key, Throwable t, Object... params) {
        return log(LogLevel.INFO, key, t, params);
    }
    public String info(MessageKey key, Object... params) {
        return log(LogLevel.INFO, key, params);
    }
    public String warn(MessageKey key) {
        return log(LogLevel.WARN, key);
    }
    public String warn(MessageKey key, Throwable t) {
        return log(LogLevel.WARN, key, t);
    }
    public String warn(MessageKey key, Throwable t, Object... params) {
        return log(LogLevel.WARN, key, t, params);
    }
    public String warn(MessageKey key, Object... params) {
        return log(LogLevel.WARN, key, params);
    }

    public String error(MessageKey key) {
        return log(LogLevel.ERROR, key);
    }
    public String error(MessageKey key, Throwable t) {
        return log(LogLevel.ERROR, key, t);
    }
    public String error(MessageKey key, Throwable t, Object... params) {
        return log(LogLevel.ERROR, key, t, params);
    }
    public String error(MessageKey key, Object... params) {
        return log(LogLevel.ERROR, key, params);
    }



    public String log(String level, MessageKey key) {
        // A null or unknown level name logs at DEBUG.
        return log(LogLevel.parseLevel(level), key);
    }
    public String log(String level, MessageKey key, Throwable t) {
        return log(LogLevel.parseLevel(level), key, t);
    }
    public String log(String level, MessageKey key, Object... params) {
        return log(LogLevel.parseLevel(level), key, params);
    }
    public String log(String level, MessageKey key, Throwable t, Object... params) {
        return log(LogLevel.parseLevel(level), key, t, params);
    }
}

/*
 * Keeps one logger per name, each wrapping a LogAdapter from a factory chosen once at class load:
 * SLF4J, or the JDK adapter if that fails. The internal and internalTrace methods take plain
 * strings, format them with String.format and pass them straight to the adapter at DEBUG or TRACE.
 * The MessageKey methods wrap key and parameters in a LogMessage, hand it to the adapter, then to
 * the listeners registered through addListener, and return the localized text. The level-named and
 * String-level overloads all end in the LogLevel log overloads.
 */
package com.soltevo.common.logging;

import com.soltevo.common.util.ListenerProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The NetApp logger.
 * 
 * There are two types of methods in this logger: - internal/internalTrace -> These are for framework
 * use or for exceptions and other logs that are unlikely to be localized (i.e. that only need to be
 * in English). - debug/.../error -> These are for log messages that at some point may need to be
 * localized (i.e. messages that may be seen by users).
 * 
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings("LI")
public class NALogger {

  /**
   * Keyed by logger name; getLogger fills it lazily and nothing removes entries, so each name
   * keeps one instance for the life of the class.
   */
  private static final Map<String, NALogger> loggers = new ConcurrentHashMap<String, NALogger>();

  /**
   * Set once in the static initializer and shared by every logger created afterwards.
   */
  private static LogAdapterFactory           factory;

  static {
    // Catching Throwable rather than Exception also covers linkage errors such as
    // NoClassDefFoundError; any failure leaves factory null, so the JDK adapter below is used.
    try {
      factory = new SLF4JAdapterFactory();
    } catch (Throwable t) {
      // ignore - fallback to JDK below
    }
    if (factory == null) {
      factory = new JdkLoggerAdapterFactory();
    }
  }

  private LogAdapter  adapter;
  private String      name;

  /**
   * Holder idiom: LISTENERS is created on the first addListener or notifyListeners call, not when
   * NALogger itself is loaded.
   */
  private static class ListenersHolder {

    private static final ListenerProxy<LogListener> LISTENERS = new ListenerProxy<LogListener>(LogListener.class);

  }

  private NALogger(String name) {
    this.name = name;
    adapter = factory.createLogAdapter(name);
  }

  public static NALogger getLogger(Class<?> clazz) {
    return getLogger(clazz.getName());
  }

  /**
   * Double-checked lookup: the unlocked get serves names already cached, and the second get under
   * the lock stops two threads from both creating and storing a logger for the same new name.
   */
  public static NALogger getLogger(String name) {
    NALogger logger = loggers.get(name);

    if (logger == null) {
      synchronized (loggers) {
        logger = loggers.get(name);
        if (logger == null) {
          logger = new NALogger(name);
          loggers.put(name, logger);
        }
      }
    }

    return logger;
  }

  /**
   * Names the logger after the calling class: index 0 of a fresh stack trace is this method, so
   * index 1 is its caller; a call from a method of Foo yields the logger for Foo's class name.
   */
  public static NALogger getLogger() {
    Throwable t = new Throwable();
    String caller = t.getStackTrace()[1].getClassName();
    return getLogger(caller);
  }

  public static void addListener(LogListener listener) {
    ListenersHolder.LISTENERS.addListener(listener);
  }

  /**
   * Runs only after the adapter has logged the message, in both log(LogMessage) overloads.
   */
  protected static void notifyListeners(LogMessage message) {
    ListenersHolder.LISTENERS.proxy().append(message);
  }

  /**
   * The String-message debug overloads are plain aliases of internal: no localization and no
   * listener notification.
   */
  public String debug(String msg) {
    return internal(msg);
  }

  public String debug(String msg, Object... params) {
    return internal(msg, params);
  }

  public String debug(String msg, Throwable t, Object... params) {
    return internal(msg, t, params);
  }

  /**
   * A DEBUG-level message that is not intended to be localized. The message is logged as is,
   * without formatting.
   */
  public String internal(String msg) {

    // Logged without formatting, so a '%' in msg is written as is, while the varargs overload
    // would read it as a format specifier.
    adapter.log(LogLevel.DEBUG, msg);

    return msg;
  }

  public String internal(String msg, Object... params) {
    // Formatting runs before the adapter checks the level, and a bad pattern throws
    // IllegalFormatException to the caller; MessageBundle checks isLogLevelEnabled and doubles
    // each '%' before calling here.
    String formattedMsg = String.format(msg, params);
    adapter.log(LogLevel.DEBUG, formattedMsg);
    return formattedMsg;
  }

  public String internal(String msg, Throwable t, Object... params) {
    String formattedMsg = String.format(msg, params);
    adapter.log(LogLevel.DEBUG, formattedMsg, t);
    return formattedMsg;
  }

  /**
   * A TRACE-level log that is not intended to be localized. The message is logged as is, without
   * formatting.
   */
  public String internalTrace(String msg) {

    adapter.log(LogLevel.TRACE, msg);

    return msg;
  }

  /**
   * Same formatting rules as the internal overloads, at TRACE.
   */
  public String internalTrace(String msg, Object... params) {
    String formattedMsg = String.format(msg, params);
    adapter.log(LogLevel.TRACE, formattedMsg);
    return formattedMsg;
  }

  public String internalTrace(String msg, Throwable t, Object... params) {
    String formattedMsg = String.format(msg, params);
    adapter.log(LogLevel.TRACE, formattedMsg, t);
    return formattedMsg;
  }

  /**
   * Shared end point for all keyed logging: the adapter receives the message first, then the
   * listeners; the return value is the text localized by LogMessage.
   */
  String log(LogMessage msg) {
    adapter.log(msg);
    notifyListeners(msg);
    return msg.localizedMessage();
  }

  String log(LogMessage msg, Throwable t) {
    adapter.log(msg, t);
    notifyListeners(msg);
    return msg.localizedMessage();
  }

  public String log(LogLevel level, MessageKey key) {
    // The cast passes null as the whole varargs array rather than as a one-element array holding
    // null.
    LogMessage msg = new LogMessage(level, name, key, (Object[]) null);
    return log(msg);
  }

  public String log(LogLevel level, MessageKey key, Throwable t) {
    LogMessage msg = new LogMessage(level, name, key, (Object[]) null);
    return log(msg, t);
  }

  /**
   * A call with a single Throwable after the key binds to the Throwable overload in the first,
   * non-varargs phase of overload resolution, so the throwable is attached rather than used as a
   * format argument.
   */
  public String log(LogLevel level, MessageKey key, Object... params) {
    LogMessage msg = new LogMessage(level, name, key, params);
    return log(msg);
  }

  public String log(LogLevel level, MessageKey key, Throwable t, Object... params) {
    LogMessage msg = new LogMessage(level, name, key, params);
    return log(msg, t);
  }

  /**
   * The level-named methods below only fix the LogLevel and delegate to the matching log overload.
   */
  public String trace(MessageKey key) {
    return log(LogLevel.TRACE, key);
  }

  public String trace(MessageKey key, Throwable t) {
    return log(LogLevel.TRACE, key, t);
  }

  public String trace(MessageKey key, Throwable t, Object... params) {
    return log(LogLevel.TRACE, key, t, params);
  }

  public String trace(MessageKey key, Object... params) {
    return log(LogLevel.TRACE, key, params);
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

  /**
   * The String-level overloads convert the name with LogLevel.parseLevel, then delegate to the
   * LogLevel overload with the same arguments.
   */
  public String log(String level, MessageKey key) {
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

  /**
   * Check if the supplied level is enabled for this logger.
   * 
   * @param level
   * @return true if output will occur for messages at the supplied level
   */
  public boolean isLogLevelEnabled(LogLevel level) {
    // Decided wholly by the adapter; callers use it to skip building messages that would not be
    // written.
    return adapter.isLogLevelEnabled(level);
  }

}

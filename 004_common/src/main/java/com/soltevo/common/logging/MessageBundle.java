package com.soltevo.common.logging;

import com.soltevo.common.context.UserContext;
import com.soltevo.common.context.UserThreadLocal;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

/**
 * A MessageBundle is a mapping between a component of the application and a ResourceBundle that
 * contains the translations for that component.
 */
public class MessageBundle {

  private static final String                     DEFAULT_BUNDLE_NAME    = "messages";

  /**
   * Cache keyed first by MessageKey class, then by locale string such as "en_US", so one key class
   * holds one bundle per locale.
   */
  private static Map<Class<? extends MessageKey>, Map<String, MessageBundle>> localeBundleInstances = new WeakHashMap<Class<? extends MessageKey>, Map<String, MessageBundle>>();

  private static NALogger                         logger                 = NALogger.getLogger(MessageBundle.class);

  private ResourceBundle                          bundle;

  private MessageBundle(Class<? extends MessageKey> clazz) {

    String bundleName = DEFAULT_BUNDLE_NAME;
    Bundle annotation = clazz.getAnnotation(Bundle.class);
    if (annotation != null) {
      bundleName = annotation.value();
    }

    // The guard skips building the string when DEBUG is off.
    if (logger.isLogLevelEnabled(LogLevel.DEBUG)) {
      logger.internal("Loading resource bundle from " + bundleName + " for " + clazz.getName());
    }

    try {
      bundle = ResourceBundle.getBundle(bundleName, getLocale(), clazz.getClassLoader());
    } catch (MissingResourceException e) {
      throw new LoggingException("Error loading resource bundle " + bundleName + " for class "
          + clazz, e);
    }
  }

  /**
   * Find or create the MessageBundle for a specified MessageKey.
   * 
   * @param key
   * @return The MessageBundle mapped to the type of key passed in.
   */
  static synchronized MessageBundle getInstance(MessageKey key) {
    Class<? extends MessageKey> clazz = key.getClass();
    Map<String, MessageBundle> localeResourceBundleMap = localeBundleInstances.get(clazz);
    // The calling thread's locale picks the cached entry, so two users with different locales get
    // different bundles.
    MessageBundle ret = localeResourceBundleMap != null ? localeResourceBundleMap.get(getLocale()
        .toString()) : null;

    if (ret == null) {
      ret = new MessageBundle(clazz);
      localeResourceBundleMap = localeResourceBundleMap == null ? new WeakHashMap<String, MessageBundle>()
          : localeResourceBundleMap;
      localeResourceBundleMap.put(getLocale().toString(), ret);
      localeBundleInstances.put(clazz, localeResourceBundleMap);
    }

    return ret;
  }

  /**
   * @param key
   * @return The localized message for this key, for the current user, unsubstituted with formatting
   *         parameters.
   */
  public static String localizeMessage(MessageKey key) {
    return getInstance(key).bundle.getString(key.getPropertyName());
  }

  /**
   * @param key
   * @param params
   * @return The localized message for this key, for the current user, substituted with formatting
   *         parameters.
   */
  public static String localizeMessage(MessageKey key, Object... params) {
    String unsubstitutedLocalizedMessage = localizeMessage(key);

    // With no params the text is returned unformatted, so a "%%" in the pattern stays doubled.
    if (params == null || params.length == 0) {
      return unsubstitutedLocalizedMessage;
    } else {
      String substitutedLocalizedMessage = null;

      try {
        substitutedLocalizedMessage = String.format(unsubstitutedLocalizedMessage, params);
      } catch (IllegalFormatException e) {
        String args = Arrays.deepToString(params);
        substitutedLocalizedMessage = key.toString() + " " + args;

        if (logger.isLogLevelEnabled(LogLevel.DEBUG)) {
          // Percent signs are doubled because internal(msg, t, params) passes this text through
          // String.format again.
          logger.internal("Exception while formatting " + key.toString() + " "
              + localizeMessage(key).replaceAll("%", "%%") + " " + args.replaceAll("%", "%%") + " : "
              + String.valueOf(e.getLocalizedMessage()).replaceAll("%", "%%"), e);
        }
      }

      return substitutedLocalizedMessage;
    }
  }

  /**
   * Get the code for a message key.
   * 
   * @param key
   * @return the code for this message key, or null if it is not a coded message
   */
  public static String code(MessageKey key) {
    return code(localizeMessage(key));
  }

  /**
   * Get a code from a message key that already has been localized.
   * 
   * @param msg
   * @return the code, or null if the message is not coded.
   */
  public static String code(String msg) {
    // matches() requires the whole message to fit CODE_PATTERN; group 1 is the code.
    Matcher m = MessageKey.CODE_PATTERN.matcher(msg);
    if (m.matches()) {
      return m.group(1);
    } else {
      return null;
    }
  }

  /**
   * Falls back to the JVM default locale when the thread has no UserContext.
   */
  private static Locale getLocale() {
    UserContext userContext = UserThreadLocal.getUserContext();
    return userContext == null ? Locale.getDefault() : userContext.getUserLocale();
  }

}

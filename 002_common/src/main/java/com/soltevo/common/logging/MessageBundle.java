package com.soltevo.common.logging;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

/**
 * Finds the resource bundle for the {@link MessageKey}.
 *
 */
public class MessageBundle {

    private static final String DEFAULT_BUNDLE_NAME = "messages";

    // A map from message key class to the bundle for that class. Weak keys keep this
    // map from holding on to the message key classes.
    private static Map<Class<? extends MessageKey>, MessageBundle> instances =
        new WeakHashMap<Class<? extends MessageKey>, MessageBundle>();

    private static NALogger logger = NALogger.getLogger(MessageBundle.class);

    private ResourceBundle bundle;

    /**
     * construct and initialize a resource bundle for use with the given message key class.
     *
     * @param clazz the message key class.
     */
    private MessageBundle(Class<? extends MessageKey> clazz) {
        String bundleName = DEFAULT_BUNDLE_NAME;
        // A @Bundle annotation on the key class names its resource bundle, otherwise "messages" is
        // used. The bundle is loaded with the key class's own class loader and the default locale.
        Bundle annotation = clazz.getAnnotation(Bundle.class);
        if (annotation != null) {
            bundleName = annotation.value();
        }

        logger.internal("Loading resource bundle from " + bundleName + " for " + clazz.getName());
        try {
            bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), clazz.getClassLoader());
        } catch (MissingResourceException e) {
            // A missing bundle surfaces as a LoggingException the first time a key of that class
            // is localized.
            throw new LoggingException("Error loading resource bundle " + bundleName + " for class " + clazz, e);
        }
    }

    /**
     * @return MessageBundle; get the MessageBundle instance for the class of the given key
     */
    static synchronized MessageBundle getInstance(MessageKey key) {
        @SuppressWarnings("unchecked")
        Class<? extends MessageKey> clazz = (Class<? extends MessageKey>)key.getClass();
        // One bundle per key class, built on first use and reused afterwards.
        MessageBundle ret = instances.get(clazz);
        if (ret == null) {
            ret = new MessageBundle(clazz);
            instances.put(clazz, ret);
        }
        return ret;
    }

    public static String localizeMessage(MessageKey key) {
        return getInstance(key).bundle.getString(key.getPropertyName());
    }

    public static String localizeMessage(MessageKey key, Object... params) {
        String result = null;
        try {
           // A format mismatch does not reach the caller. The result becomes the key's toString
           // followed by Arrays.deepToString of the arguments, e.g. params {"a", 1} add " [a, 1]".
           result = String.format(localizeMessage(key), params);
        } catch (IllegalFormatException e) {
            // fall back to the key and the raw arguments when the message cannot be formatted
            String args = Arrays.deepToString(params);
            result = key.toString() + " " + args;
            // This call resolves to internal(String, Throwable, Object...), which runs the text
            // through String.format again. Doubling % keeps the whole text literal in that
            // second pass.
            logger.internal(("Exception while formatting " + key.toString() + " "
                    + localizeMessage(key) + " " + args + " : "
                    + e.getLocalizedMessage()).replace("%", "%%"), e);
        }
        return result;
    }

    /**
     * Extract the message code from the localized message of a message key
     *
     * @param key the key to lookup
     * @return String; a code attached to the message, or null if no code was found.
     */
    public static String code(MessageKey key) {
        return code(localizeMessage(key));
    }

      /**
     * Extract the message code from a localized message string.
     *
     * @param msg to pull the code from
     * @return String a code attached to the message, or null if no code was found.
     */
    public static String code(String msg) {
        // matches() needs the whole message to fit CODE_PATTERN. Group 1 is the code, and any
        // other message gives null.
        Matcher m = MessageKey.CODE_PATTERN.matcher(msg);
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }
}

package com.soltevo.common.logging;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * Dynamically binds to a ResourceBundle based on a logging enum's type. You
 * should never need to interact with this class directly.
 */
public class MessageBundle {
    private static final String DEFAULT_BUNDLE_NAME = "messages";

    /**
     * Singleton instances for declaring classes.
     */
    private static Map<Class<? extends MessageKey>, MessageBundle> instances = new HashMap<Class<? extends MessageKey>, MessageBundle>();

    private static Logger logger = Logger.getLogger(MessageBundle.class);

    private ResourceBundle bundle;

    /**
     * Constructs a new bundle for the enclosing declaring class. For
     * large numbers of message keys, it might be better to split them
     * into classes by functional area.
     */
    private MessageBundle(Class<? extends MessageKey> clazz) {
        String bundleName = DEFAULT_BUNDLE_NAME;
        // A Bundle annotation on the enum overrides the default "messages" base name.
        Bundle annotation = clazz.getAnnotation(Bundle.class);
        if (null != annotation) {
            bundleName = annotation.value();
        }

        logger.debug("Loading resource bundle from " + bundleName + " for " + clazz.getName());
        try {
            // The locale is fixed when the bundle is first loaded; later changes to the default
            // locale are not picked up.
            bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault());
        } catch (MissingResourceException e) {
            // Since the constructor throws, nothing is cached and the load is retried on the next
            // call.
            throw new LoggingException("Error loading resource bundle " + bundleName + " for class " + clazz, e);
        }
    }

    static synchronized MessageBundle getInstance(MessageKey key) {
        Class<? extends MessageKey> clazz = key.getClass();
        MessageBundle ret = instances.get(clazz);
        if (ret == null) {
            ret = new MessageBundle(clazz);
            instances.put(clazz, ret);
        }
        return ret;
    }

    public static String localizeMessage(MessageKey key) {
        // ResourceBundle.getString throws MissingResourceException if the bundle has no entry for
        // the property name.
        return getInstance(key).bundle.getString(key.getPropertyName());
    }

    /**
     * Localizes, interpolates, and formats this message.
     *
     * @param key    key to a defined enum describing the expected parameters.
     * @param params parameters to be filled in to the generated message.
     * @return fully-localized, interpolated, and formatted message based on the
     *         message key.
     * @see String#format
     */
    public static String localizeMessage(MessageKey key, Object... params) {
        String result = null;
        try {
            // Missing arguments throw an IllegalFormatException subtype and are caught below;
            // extra arguments are ignored.
            result = String.format(localizeMessage(key), params);
        } catch (IllegalFormatException e) {
            String args = Arrays.deepToString(params);
            // if we can't log the message then we should at least be able to
            // do the next best thing
            result = key.toString() + " " + args;
            // but let them know we couldn't log the message
            logger.error("Exception while formatting " + key.toString() + " " + localizeMessage(key) + " " + args + " : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Extracts the code portion (e.g. the "001-006") from a localized log message.
     *
     * @param key Key to be extracted from.
     * @return Code portion of the message, or null if the message did not include the "xyz-123" form.
     */
    public static String code(MessageKey key) {
        return code(localizeMessage(key));
    }

    /**
     * Extracts the code portion (e.g. the "001-006") from a log message.
     *
     * @param msg Message from which to extract the code.
     * @return Code portion of the message, or null if the message did not include the "xyz-123" form.
     */
    public static String code(String msg) {
        // The code must open the message and be followed by a colon: "001-006: Disk failed" gives
        // "001-006". Because "." does not match line breaks, a message spanning several lines
        // gives null.
        Matcher m = MessageKey.CODE_PATTERN.matcher(msg);
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }
}

package com.soltevo.common.logging;

import com.soltevo.common.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * A transient view of a logging event. It is lightweight enough to transmit
 * across the network, and keeps the internal structure of the message intact so
 * it can be rendered appropriately on a remote machine.
 */
public class LogMessage implements Serializable {
    /**
     * Lower case only; "TRUE" stays a String.
     */
    private static final String BOOLEAN_REGEX = "(true|false)";
    /**
     * A leading sign is allowed. A digit string beyond the long range still matches, and
     * castParameters keeps it as a String.
     */
    private static final String INT_REGEX = "[\\-\\+]?\\d+";
    /**
     * Allows any number of digits before the point: "3.14", "12.5" and ".5" become Double.
     */
    private static final String FLOAT_REGEX = "[\\-\\+]?\\d*\\.\\d+";
    private static final long serialVersionUID = 0L;
    protected Date timestamp;
    protected LogLevel level;
    protected String thread;
    protected String location;
    /**
     * The transient fields are rebuilt lazily from msgKeyClass, msgKeyValue and parameters after
     * deserialization, in the receiving JVM's default locale.
     */
    protected transient MessageKey msgKey;
    protected String msgKeyClass;
    protected String msgKeyValue;
    protected transient Object[] castParameters;
    protected String[] parameters;
    protected String message;
    protected transient String localizedMessage;

    /**
     * Leaves every field null so each asserting setter can be called once.
     */
    public LogMessage() {
    }

    public LogMessage(LogLevel level, String location, MessageKey msgKey, Object... parameters) {
        this.timestamp = new Date();
        this.level = level;
        this.thread = Thread.currentThread().getName();
        this.location = location;

        this.msgKey = msgKey;
        // msgKey must not be null. The key is kept by class and constant name so it can be
        // resolved again after serialization.
        this.msgKeyClass = msgKey.getClass().getName();
        this.msgKeyValue = msgKey.name();
        if (null != parameters && parameters.length > 0) {
            // message is rendered here, at logging time, in this JVM's default locale.
            message = MessageBundle.localizeMessage(msgKey, parameters);
            this.parameters = new String[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                // Parameters are stored as strings; a null parameter becomes "null".
                this.parameters[i] = (null == parameters[i]) ? "null" : parameters[i].toString();
            }
        } else {
            message = MessageBundle.localizeMessage(msgKey);
        }
        localizedMessage = message;
    }

    public void setTimestamp(Date timestamp) {
        // Each asserting setter is one-shot: with assertions enabled, overwriting a set value
        // fails.
        assert this.timestamp == null;
        this.timestamp = timestamp;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setLevel(LogLevel level) {
        assert this.level == null;
        this.level = level;
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getThread() {
        return thread;
    }

    /**
     * Sets the fully-rendered log message.
     *
     * @param message Log message
     * @see #getMessage()
     * @see #localizedMessage()
     */
    public void setMessage(String message) {
        assert this.message == null;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the log message in the default locale.
     *
     * @return Properly rendered log message in the default locale, or the raw
     *         message if this log message was not parameterized.
     */
    public String localizedMessage() {
        if (null == localizedMessage) {
            if (null != msgKey()) {
                if (null != castParameters()) {
                    // Uses the cast parameters, so numbers reach %d and %f placeholders as Long
                    // and Double rather than strings. If the key cannot be resolved, the message
                    // as received is returned.
                    localizedMessage = MessageBundle.localizeMessage(msgKey(), castParameters());
                } else {
                    localizedMessage = MessageBundle.localizeMessage(msgKey());
                }
            } else {
                localizedMessage = message;
            }
        }
        return localizedMessage;
    }

    /**
     * Sets the name of the message key enum type that declares the format for
     * this message.
     *
     * @param messageKeyClass Name of a message key enum extending the
     *                        {@link MessageKey} interface.
     * @see #setMsgKeyValue(String)
     */
    public void setMsgKeyClass(String messageKeyClass) {
        assert msgKeyClass == null;
        this.msgKeyClass = messageKeyClass;
    }

    public String getMsgKeyClass() {
        return msgKeyClass;
    }

    public void setMsgKeyValue(String msgKeyValue) {
        assert this.msgKeyValue == null;
        this.msgKeyValue = msgKeyValue;
    }

    public String getMsgKeyValue() {
        return msgKeyValue;
    }

    /**
     * Sets the parameters that correspond to any placeholders declared in
     * this log message's format string.
     *
     * @param parameters parameters as passed to the logger, converted to
     *                   strings.
     * @see #getParameters()
     * @see #castParameters()
     * @see java.util.Formatter
     */
    public void setParameters(String[] parameters) {
        this.parameters = parameters;
    }

    public String[] getParameters() {
        return parameters;
    }

    /**
     * Re-logs this message to the NALogger of the appropriate location, even
     * if this message originated on another machine.
     *
     * @see #getLocation()
     */
    public void relog() {
        // Looks up the logger by location, which is the instantiating class name, and logs with
        // the stored level, notifying listeners again.
        NALogger logger = NALogger.getLogger(location);
        logger.log(this);
    }

    /**
     * Returns this message's key enum, if it exists.
     *
     * @return This message's key enum, or <code>null</code> if no such key
     *         could be found.
     */
    public MessageKey msgKey() {
        if (null == msgKey
                && !StringUtils.isEmpty(msgKeyClass)
                && !StringUtils.isEmpty(msgKeyValue)) {
            try {
                Class<?> enumClass = Class.forName(msgKeyClass);

                // This should be impossible and will probably result in an
                // exception elsewhere, but let's be paranoid.
                if (!enumClass.isEnum()
                        || !MessageKey.class.isAssignableFrom(enumClass)) {
                    // Nothing is cached here, so the lookup repeats on each call.
                    return null;
                }

                // A missing class or an unknown constant name leaves the key unresolved.
                msgKey = (MessageKey) Enum.valueOf(
                        enumClass.asSubclass(Enum.class),
                        msgKeyValue);
            } catch (ClassNotFoundException e) {
                // Turns out no such class was found
            } catch (IllegalArgumentException e) {
                // No such constant in this version of the key class
            }
        }
        return msgKey;
    }

    /**
     * Converts the string parameters for this message into their original
     * types.
     *
     * @return Parameters passed to the message at logging time. These will
     *         be reinterpreted as Boolean, Long or Double where the string
     *         form matches, and left as strings otherwise.
     */
    public Object[] castParameters() {
        // Computed once; with null or empty parameters the result is null.
        if (null == castParameters && null != parameters && parameters.length > 0) {
            castParameters = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                if (Pattern.matches(BOOLEAN_REGEX, parameters[i])) {
                    castParameters[i] = Boolean.parseBoolean(parameters[i]);
                } else if (Pattern.matches(INT_REGEX, parameters[i])) {
                    try {
                        castParameters[i] = Long.parseLong(parameters[i]);
                    } catch (NumberFormatException e) {
                        castParameters[i] = parameters[i];
                    }
                } else if (Pattern.matches(FLOAT_REGEX, parameters[i])) {
                    castParameters[i] = Double.parseDouble(parameters[i]);
                } else {
                    castParameters[i] = parameters[i];
                }
            }
        }
        return castParameters;
    }

    @Override
    public String toString() {
        // May be null for a message built with the default constructor before setMessage.
        return message;
    }
}

package com.soltevo.common.logging;

import java.util.regex.Pattern;

/**
 * Various enums implement this interface as keys to log messages. Each key is
 * mapped to a resource bundle which contains the format strings used for
 * localizing log messages.
 * <p/>
 * Each resource bundle should correspond to a program component.
 * <p/>
 * Typically, a subclass of this interface looks like this:
 * <pre>
 * public enum MySubsystem implements MessageKey {
 * &nbsp;&nbsp;SOMETHING_BAD_HAPPENED,
 * &nbsp;&nbsp;SOMETHING_GOOD_HAPPENED,
 * &nbsp;&nbsp;DID_THAT_THING_YOU_CAN_DO;
 * }
 * </pre>
 * <p/>
 * The entries in the resource bundle are looked up by
 * {@link #getPropertyName()} and formatted with {@link String#format}.
 */
public interface MessageKey {
    /**
     * Matches messages that start with a code of the form "xyz-123" followed by a colon.
     */
    public final static Pattern CODE_PATTERN = Pattern.compile("^(\\w+-\\d+):.*");

    /**
     * Returns the name of this message key that corresponds to the string
     * name in the localized properties file.
     *
     * @return This message's name in the properties file.
     */
    public String getPropertyName();

    /**
     * Name of the message key, as declared in the enum. Implementing classes
     * will already have this.
     *
     * @return Enum declaration name.
     * @see java.lang.Enum#name()
     */
    public String name();
}

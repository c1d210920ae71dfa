package com.soltevo.common.util;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.io.File;

/**
 * A typed configuration property: a key, its type and a default. lookup reads the key from a
 * ConfigBundle and converts the text to the type.
 */
public class ConfigProperty<T> {

	private static final NALogger LOGGER = NALogger.getLogger(ConfigProperty.class);

	private final Class<T> type;
	private final String property;
	private final T defaultValue;

	public ConfigProperty(Class<T> type, String property) {
		this(type, property, null);
	}

	public ConfigProperty(Class<T> type, String property, T defaultValue) {
		this.type = type;
		this.property = property;
		this.defaultValue = defaultValue;
	}

	public static ConfigProperty<String> stringProperty(String property) {
		return stringProperty(property, null);
	}

	public static ConfigProperty<String> stringProperty(String property, String defaultValue) {
		return new ConfigProperty<String>(String.class, property, defaultValue);
	}

	public static ConfigProperty<Boolean> booleanProperty(String property) {
		return booleanProperty(property, null);
	}

	public static ConfigProperty<Boolean> booleanProperty(String property, Boolean defaultValue) {
		return new ConfigProperty<Boolean>(Boolean.class, property, defaultValue);
	}

	public static ConfigProperty<Integer> intProperty(String property) {
		return intProperty(property, null);
	}

	public static ConfigProperty<Integer> intProperty(String property, Integer defaultValue) {
		return new ConfigProperty<Integer>(Integer.class, property, defaultValue);
	}

	public static ConfigProperty<Long> longProperty(String property) {
		return longProperty(property, null);
	}

	public static ConfigProperty<Long> longProperty(String property, Long defaultValue) {
		return new ConfigProperty<Long>(Long.class, property, defaultValue);
	}

	public static ConfigProperty<File> fileProperty(String property, File defaultValue) {
		return new ConfigProperty<File>(File.class, property, defaultValue);
	}

	/**
	 * @return the key's value in the bundle converted to T; the default when the bundle is null
	 *         or the key is unset (null when there is no default)
	 * @throws IllegalArgumentException when the value can't be converted
	 */
	public T lookup(ConfigBundle bundle) {
		String value = bundle == null ? null : bundle.getProperty(property);
		if (value == null) {
			return defaultValue;
		}
		try {
			return type.cast(ClassUtils.createObject(type, value.trim()));
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(LOGGER.error(MsgKey.UTIL_CONFIG_EXCEPTION_LOADING_PROPERTY, e,
					property, value), e);
		}
	}

	public String getProperty() {
		return property;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return property;
	}
}

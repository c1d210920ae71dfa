package com.soltevo.common.util;

/**
 * String helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return true for null, "" or white space only
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * @return the first argument that is not empty, else the last argument
	 */
	public static String coalesce(String... values) {
		for (String value : values) {
			if (!isEmpty(value)) {
				return value;
			}
		}
		return values.length == 0 ? null : values[values.length - 1];
	}

	/**
	 * @return s with its first character in upper case
	 */
	public static String initialUpperCase(String s) {
		return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * @return s with its first character in lower case
	 */
	public static String initialLowerCase(String s) {
		return isEmpty(s) ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}
}

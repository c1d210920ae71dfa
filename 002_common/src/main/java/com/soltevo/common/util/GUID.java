package com.soltevo.common.util;

import java.io.Serializable;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A globally unique id: 32 hex digits (a random UUID without its dashes).
 */
public final class GUID implements Serializable, Comparable<GUID> {

	private static final long serialVersionUID = 1L;

	private static final Pattern ID_PATTERN = Pattern.compile("[0-9a-fA-F]{32}");

	private final String value;

	public GUID() {
		value = UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * @param id 32 hex digits
	 * @throws IllegalArgumentException when id is not a GUID
	 */
	public GUID(String id) {
		if (!isId(id)) {
			throw new IllegalArgumentException("Not a GUID: " + id);
		}
		value = id.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * @return true when id is 32 hex digits
	 */
	public static boolean isId(String id) {
		return id != null && ID_PATTERN.matcher(id).matches();
	}

	public int compareTo(GUID other) {
		return value.compareTo(other.value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GUID && value.equals(((GUID) o).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}

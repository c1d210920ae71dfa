package com.soltevo.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A named map of cached values; a null key is allowed. Callers that need several calls to be
 * atomic synchronize on the cache.
 */
public class Cache<K, V> {

	private final String name;
	private final Map<K, V> entries = new HashMap<K, V>();

	/**
	 * @param name the cache's name, e.g. "com.soltevo.common.flow:name=JDBCContextCache"
	 */
	public Cache(String name) {
		this.name = name;
	}

	public synchronized V get(K key) {
		return entries.get(key);
	}

	public synchronized V put(K key, V value) {
		return entries.put(key, value);
	}

	public synchronized V remove(K key) {
		return entries.remove(key);
	}

	@Override
	public synchronized String toString() {
		return name + " (" + entries.size() + " entries)";
	}
}

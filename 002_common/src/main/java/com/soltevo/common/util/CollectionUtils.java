package com.soltevo.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.SystemUtils;

/**
 * General utility functions.
 */
public class CollectionUtils {

	/**
	 * Hide the default constructor.
	 */
	protected CollectionUtils() {
	}

	/**
	 * Return true if the collection is null or is empty.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Return true if the map is null or is empty.
	 */
	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	/**
	 * Return true if the array is null or is empty.
	 */
	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	/**
	 * Add all of the params to the collection and return the collection.
	 */
	public static <R, S extends R, T extends Collection<R>> T addAll(T collection, S... ss) {
		for (S s : ss) {
			collection.add(s);
		}

		return collection;
	}

	/**
	 * Transform elements of <tt>oldCollection</tt> using the provided <tt>transformer</tt> and add them into the
	 * <tt>newCollection</tt>.
	 */
	public static <R, S, T extends Collection<S>> T transform(Collection<? extends R> oldCollection, T newCollection,
		Transformer<R, S> transformer) {
		for (R r : oldCollection) {
			newCollection.add(transformer.transform(r));
		}

		return newCollection;
	}

	/**
	 * Partition the provided list entries by the paramter into lists of that number or less.
	 */
	public static <T> List<? extends List<T>> partition(List<T> list, int bucketSize) {
		// A new bucket opens only when the current one is full, so an empty list still yields one
		// empty bucket. Five items with size 2 give sizes 2, 2, 1.
		LinkedList<LinkedList<T>> buckets = new LinkedList<LinkedList<T>>();
		LinkedList<T> currentBucket = new LinkedList<T>();
		buckets.add(currentBucket);

		for (T t : list) {
			if (currentBucket.size() == bucketSize) {
				currentBucket = new LinkedList<T>();
				buckets.add(currentBucket);
			}

			currentBucket.add(t);
		}

		return buckets;
	}

	/**
	 * Joins the string forms of the elements with the delimiter.
	 */
	public static String collectionToString(Collection<?> c, String delimiter) {
		StringBuilder stringBuilder = new StringBuilder();

		Iterator<?> i = c.iterator();
		Object o;
		while (i.hasNext()) {
			o = i.next();
			// A null element throws NullPointerException here. An empty collection gives "".
			stringBuilder.append(o.toString());
			if (i.hasNext()) {
				stringBuilder.append(delimiter);
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Joins the string forms of the elements, each wrapped in prefix and suffix, with the delimiter.
	 */
	public static String collectionToString(Collection<?> c, String delimiter, String prefix, String suffix) {
		StringBuilder stringBuilder = new StringBuilder();

		Iterator<?> i = c.iterator();
		Object o;
		while (i.hasNext()) {
			o = i.next();
			stringBuilder.append(prefix);
			// {a, b} with ", ", "{", "}" gives "{a}, {b}".
			stringBuilder.append(o.toString());
			stringBuilder.append(suffix);
			if (i.hasNext()) {
				stringBuilder.append(delimiter);
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Joins the string forms of the elements, one per line.
	 */
	public static String collectionToString(Collection<?> c) {
		// Uses the platform line separator, so the output differs between systems.
		return collectionToString(c, SystemUtils.LINE_SEPARATOR);
	}

	/**
	 * Set union of the given Collections, returned as a new Set.
	 */
	public static <E> Set<E> union(Collection<E>... collections) {
		return unionInto(new HashSet<E>(), collections);
	}

	/**
	 * Adds all members from each collection into the collection being built up.
	 */
	public static <E, S extends Collection<E>> S unionInto(S union, Collection<E>... collections) {
		for (Collection<E> collection : collections) {
			union.addAll(collection);
		}

		return union;
	}

	/**
	 * Reduces a set of Collections into a single Set of all members.
	 */
	public static <E> Set<E> flatten(Collection<? extends Collection<E>> collections) {
		Set<E> set = new HashSet<E>();

		for (Collection<E> collection : collections) {
			set.addAll(collection);
		}

		return set;
	}

	/**
	 * Creates a set stripping dupes (any unique members) out of an input Collection.
	 */
	public static <E> Set<E> dedupe(Collection<E> collection) {
		Set<E> set = new HashSet<E>();

		for (E e : collection) {
			set.add(e);
		}

		return set;
	}

	/**
	 * Returns the members of s1 that are also in s2.
	 */
	public static <E> Set<E> intersect(Set<E> s1, Set<E> s2) {
		Set<E> intersectSet = new HashSet<E>();

		E o;
		// Members are taken from s1, so when equal objects differ, s1's instance is kept.
		for (Iterator<E> iter = s1.iterator(); iter.hasNext();) {
			o = iter.next();
			if (s2.contains(o)) {
				intersectSet.add(o);
			}
		}

		return intersectSet;
	}

	/**
	 * Returns true if the sets share at least one member.
	 */
	public static <E> boolean containsAny(Set<E> s1, Set<E> s2) {
		return !intersect(s1, s2).isEmpty();
	}

	/**
	 * Returns the members of s1 that are not in s2.
	 */
	public static <E> Set<E> difference(Set<E> s1, Set<E> s2) {
		Set<E> result = new HashSet<E>();

		for (E e : s1) {
			if (!s2.contains(e)) {
				result.add(e);
			}
		}

		return result;
	}

	/**
	 * Returns an array of the tArray elements followed by tsToAppend.
	 */
	public static <T> T[] append(T[] tArray, T... tsToAppend) {
		List<T> retVal = new ArrayList<T>(tArray.length + tsToAppend.length);
		for (T t : tArray) {
			retVal.add(t);
		}
		for (T t : tsToAppend) {
			retVal.add(t);
		}

		// toArray reuses tArray when the result fits. Appending nothing returns tArray itself;
		// otherwise a new array of the same runtime type is made.
		return retVal.toArray(tArray);
	}

	/**
	 * Returns an array of tsToPrepend followed by the tArray elements.
	 */
	public static <T> T[] prepend(T[] tArray, T... tsToPrepend) {
		List<T> retVal = new ArrayList<T>(tArray.length + tsToPrepend.length);
		for (T t : tsToPrepend) {
			retVal.add(t);
		}
		for (T t : tArray) {
			retVal.add(t);
		}

		// As with append, prepending nothing returns tArray itself.
		return retVal.toArray(tArray);
	}

	/**
	 * Builds a map from a set of other maps. Combines unique set of keys and associated values from each map into one.
	 */
	public static <S, T> Map<S, T> union(Map<S, T>... maps) {
		Map<S, T> result = new HashMap<S, T>();

		for (Map<S, T> map : maps) {
			// Later maps overwrite earlier ones for the same key.
			result.putAll(map);
		}
		return result;
	}

	/**
	 * Maps each key of map1 to the value in map2 found under the key's map1 value.
	 */
	public static <R, S, T> Map<R, T> merge(Map<R, S> map1, Map<S, T> map2) {
		Map<R, T> result = new HashMap<R, T>();

		for (Map.Entry<R, S> entry : map1.entrySet()) {
			// A value missing from map2 still adds the key, mapped to null.
			result.put(entry.getKey(), map2.get(entry.getValue()));
		}

		return result;
	}

	/**
	 * Maps each key of map1 to the value in map2 found under the transformed map1 value.
	 */
	public static <R, S, T, U> Map<R, U> merge(Map<R, S> map1, Map<T, U> map2, Transformer<S, T> transformer) {
		Map<R, U> result = new HashMap<R, U>();

		for (Map.Entry<R, S> entry : map1.entrySet()) {
			result.put(entry.getKey(), map2.get(transformer.transform(entry.getValue())));
		}

		return result;
	}

	/**
	 * Accepts a set of keys and source map and churns out the set of values found for those keys in that source map.
	 */
	public static <S, T> Set<T> getAll(Set<S> keys, Map<S, T> map) {
		Set<T> values = new HashSet<T>();

		for (S key : keys) {
			// A key absent from the map adds null to the result.
			values.add(map.get(key));
		}

		return values;
	}

	/**
	 * Used to transform the key types and value types in a Map generating a new Map with like structure (by data type)
	 * with new types.
	 */
	public static <R, S, T, U> Map<T, U> transform(Map<R, S> map, Transformer<R, T> transformer1,
		Transformer<S, U> transformer2) {
		Map<T, U> result = new HashMap<T, U>();

		for (Map.Entry<R, S> entry : map.entrySet()) {
			// Keys that transform to the same value collapse, and which entry wins depends on
			// HashMap iteration order.
			result.put(transformer1.transform(entry.getKey()), transformer2.transform(entry.getValue()));
		}

		return result;
	}

	/**
	 * Used to build a map generated by applying a transformer to each element of the input collection.
	 */
	public static <S, T> Map<S, T> map(Collection<S> collection, Transformer<S, T> transformer) {
		Map<S, T> result = new HashMap<S, T>();

		for (S s : collection) {
			result.put(s, transformer.transform(s));
		}

		return result;
	}

	/**
	 * Used to build a map (index) generated by calling a transformer to generate the key from the element of the
	 * collection.
	 */
	public static <S, T> Map<T, S> index(Collection<S> collection, Transformer<S, T> transformer) {
		Map<T, S> result = new HashMap<T, S>();

		for (S s : collection) {
			// Elements with the same derived key overwrite one another, and the last one iterated
			// is kept.
			result.put(transformer.transform(s), s);
		}

		return result;
	}

	/**
	 * Inverts a map, grouping the keys that share a value.
	 */
	public static <S, T> Map<T, Set<S>> reverse(Map<S, T> map) {
		Map<T, Set<S>> result = new HashMap<T, Set<S>>();

		for (Map.Entry<S, T> entry : map.entrySet()) {
			Set<S> ss = result.get(entry.getValue());
			if (ss == null) {
				ss = new HashSet<S>();
				result.put(entry.getValue(), ss);
			}

			ss.add(entry.getKey());
		}

		return result;
	}

	/**
	 * Used to pluck the single member out of a List or Set.<br>
	 * Raises assertion if list is greater than or less than 1 element (0 or 2+).
	 */
	public static <T> T getSingleMember(Collection<T> collection) {
		// The assertion runs only when assertions are enabled. Otherwise an empty collection
		// throws NoSuchElementException and a larger one returns its first element.
		assert collection.size() == 1;

		return collection.iterator().next();
	}
	
	/**
	 * used to return the item from the list which matches a key ignoring case.
	 */
	public static <T> T getIgnoreCase(Map<String,T> map,String key) {
		// A linear scan; when several keys differ only in case, the first in the map's iteration
		// order wins.
		for (Map.Entry<String, T> entry : map.entrySet()) {
			if(entry.getKey().equalsIgnoreCase(key)) {
				return entry.getValue();
			}
		}

		return null;
	}

	/**
	 * Null safe Set getter.
	 */
	public static <T> Set<T> nullSafe(Set<T> set) {
		// The empty fallbacks are immutable, so callers must not add to the result.
		return set == null ? Collections.<T> emptySet() : set;
	}

	/**
	 * Null safe List getter.
	 */
	public static <T> List<T> nullSafe(List<T> list) {
		return list == null ? Collections.<T> emptyList() : list;
	}

	/**
	 * Null safe Map getter.
	 */
	public static <S, T> Map<S, T> nullSafe(Map<S, T> map) {
		return map == null ? Collections.<S, T> emptyMap() : map;
	}

	/**
	 * Merges two ordered lists into a single ordered list based on the comparator provided.<br/>
	 * If the same element appears in both, it will show up twice.<br/>
	 * If list1 is not sorted by the comparator, result is non-deterministic.
	 */
	public static <T> List<T> merge(List<? extends T> list1, List<? extends T> list2, Comparator<? super T> comparator) {
		// Null marks an exhausted list, so a null element ends that list's contribution early. On
		// ties list1's element goes first: [1, 3] and [2, 3] give 1, 2, 3 from list1, then 3 from
		// list2.
		List<T> mergedList = new LinkedList<T>();
		Iterator<? extends T> i = list1.iterator(), j = list2.iterator();

		// store the next value of iterator
		T nextI = i.hasNext() ? i.next() : null;
		T nextJ = j.hasNext() ? j.next() : null;

		// while a list still has data, collect
		int comparison = 0;
		while (nextI != null || nextJ != null) {

			// get comparison
			if (nextI == null) {
				comparison = 1;
			} else if (nextJ == null) {
				comparison = -1;
			} else {
				comparison = comparator.compare(nextI, nextJ);
			}

			// if less than add that
			if (comparison < 0) {
				mergedList.add(nextI);
				nextI = i.hasNext() ? i.next() : null;
			}

			// if greater, add other
			else if (comparison > 0) {
				mergedList.add(nextJ);
				nextJ = j.hasNext() ? j.next() : null;
			}

			// if equal then add the element from the first list and advance it
			else {
				mergedList.add(nextI);

				nextI = i.hasNext() ? i.next() : null;
			}
		}

		return mergedList;
	}

	/**
	 * Returns true if the collection is sorted with respect to the passed comparator.<br/>
	 * Two equal elements are considered sorted.
	 */
	public static <T> boolean isSorted(Collection<T> collection, Comparator<? super T> comparator) {
		T previous = null;
		for (Iterator<T> i = collection.iterator(); i.hasNext();) {
			T current = i.next();
			if (previous != null && comparator.compare(previous, current) > 0) {
				return false;
			}
			previous = current;
		}
		return true;
	}

}

package com.soltevo.common.util;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Reflection and class-name helpers.
 */
public final class ClassUtils {

	private ClassUtils() {
	}

	/**
	 * Makes an object of the class from its text: String, primitives and their wrappers, enums (by
	 * name), and classes with a static valueOf(String) or a (String) constructor (e.g. File).
	 *
	 * @return null for a null value
	 * @throws IllegalArgumentException (NumberFormatException for numbers) when the text does not
	 *         fit the class
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> T createObject(Class<T> c, String value) {
		if (value == null) {
			return null;
		}
		Class<?> type = wrapper(c);
		Object result;
		if (type == String.class || type == Object.class) {
			result = value;
		} else if (type == Character.class) {
			if (value.length() != 1) {
				throw new IllegalArgumentException("Not a single character: " + value);
			}
			result = value.charAt(0);
		} else if (type == Boolean.class) {
			result = Boolean.valueOf(value);
		} else if (type.isEnum()) {
			result = Enum.valueOf((Class<Enum>) type, value);
		} else if (type == File.class) {
			result = new File(value);
		} else {
			result = construct(type, value);
		}
		return (T) result;
	}

	private static Object construct(Class<?> type, String value) {
		try {
			try {
				Method valueOf = type.getMethod("valueOf", String.class);
				if (Modifier.isStatic(valueOf.getModifiers()) && type.isAssignableFrom(valueOf.getReturnType())) {
					return valueOf.invoke(null, value);
				}
			} catch (NoSuchMethodException e) {
				// try the constructor below
			}
			Constructor<?> constructor = type.getConstructor(String.class);
			return constructor.newInstance(value);
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalArgumentException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Can't make a " + type.getName() + " from text", e);
		}
	}


	/**
	 * @return the wrapper class of a primitive class, other classes as they are
	 */
	private static Class<?> wrapper(Class<?> c) {
		return org.apache.commons.lang.ClassUtils.primitiveToWrapper(c);
	}

	/**
	 * @return "C" for "a.b.C"
	 */
	public static String extractUnqualifiedClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * @return "a.b" for "a.b.C", "" for a class in the default package
	 */
	public static String extractPackageName(String className) {
		int dot = className.lastIndexOf('.');
		return dot < 0 ? "" : className.substring(0, dot);
	}

	/**
	 * @return "a/b/C" (with the platform's separator) for "a.b.C"
	 */
	public static String classNameToFilePath(String className) {
		return className.replace('.', File.separatorChar);
	}

	/**
	 * Makes a new collection of the class: a concrete class through its no-argument constructor,
	 * an interface or abstract class as the first of ArrayList, HashSet, TreeSet or LinkedList that
	 * it accepts (so List and Collection give ArrayList, Set HashSet, SortedSet TreeSet, Queue
	 * LinkedList).
	 *
	 * @param value the first element, or null for an empty collection
	 * @throws IllegalArgumentException when the class is no collection that can be made
	 */
	@SuppressWarnings("unchecked")
	public static Collection<Object> createCollection(Class<?> collectionClass, String value) {
		Collection<Object> collection = null;
		try {
			if (!collectionClass.isInterface() && !Modifier.isAbstract(collectionClass.getModifiers())) {
				collection = (Collection<Object>) collectionClass.getConstructor().newInstance();
			} else {
				for (Class<?> candidate : new Class<?>[] {ArrayList.class, HashSet.class, TreeSet.class, LinkedList.class}) {
					if (collectionClass.isAssignableFrom(candidate)) {
						collection = (Collection<Object>) candidate.getConstructor().newInstance();
						break;
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Can't make a " + collectionClass.getName(), e);
		} catch (ClassCastException e) {
			throw new IllegalArgumentException(collectionClass.getName() + " is no collection", e);
		}
		if (collection == null) {
			throw new IllegalArgumentException("Can't make a " + collectionClass.getName());
		}
		if (value != null) {
			collection.add(value);
		}
		return collection;
	}

	/**
	 * @return true when the class is a Collection
	 */
	public static boolean typeAssignableFromCollection(Class<?> c) {
		return Collection.class.isAssignableFrom(c);
	}

	/**
	 * @return true when the type is a parameterized Collection type, such as List&lt;String&gt;
	 */
	public static boolean isGenericCollection(Type type) {
		return type instanceof ParameterizedType && typeAssignableFromCollection(extractImmediateClass(type));
	}

	/**
	 * Tells whether a value of type source can be assigned to type target, taking generics into
	 * account (type arguments must be equal, or be contained in a wildcard) and boxing (int and
	 * Integer are assignable to each other). A raw type or a type variable is accepted as any type
	 * argument.
	 */
	public static boolean typeAssignableFrom(Type target, Type source) {
		if (target.equals(source) || typesEqual(target, source)) {
			return true;
		}
		if (target instanceof WildcardType || target instanceof TypeVariable) {
			return typeArgumentContains(target, source);
		}
		Class<?> targetClass = extractImmediateClass(target);
		if (!wrapper(targetClass).isAssignableFrom(wrapper(extractImmediateClass(source)))) {
			return false;
		}
		if (!(target instanceof ParameterizedType)) {
			return true;
		}
		Type sourceSuper = getSupertype(source, targetClass);
		if (!(sourceSuper instanceof ParameterizedType)) {
			return true;
		}
		Type[] targetArgs = ((ParameterizedType) target).getActualTypeArguments();
		Type[] sourceArgs = ((ParameterizedType) sourceSuper).getActualTypeArguments();
		if (targetArgs.length != sourceArgs.length) {
			return false;
		}
		for (int i = 0; i < targetArgs.length; i++) {
			if (!typeArgumentContains(targetArgs[i], sourceArgs[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true when the type argument source fits the type argument target (equal, or inside
	 *         the bounds of a wildcard target)
	 */
	private static boolean typeArgumentContains(Type target, Type source) {
		if (target instanceof TypeVariable || source instanceof TypeVariable) {
			return true;
		}
		if (!(target instanceof WildcardType)) {
			return typesEqual(target, source);
		}
		WildcardType wildcard = (WildcardType) target;
		Type[] sourceUpper = source instanceof WildcardType ? ((WildcardType) source).getUpperBounds() : new Type[] {source};
		for (Type upper : wildcard.getUpperBounds()) {
			if (!anyAssignable(upper, sourceUpper, true)) {
				return false;
			}
		}
		for (Type lower : wildcard.getLowerBounds()) {
			Type[] sourceLower = source instanceof WildcardType ? ((WildcardType) source).getLowerBounds() : new Type[] {source};
			if (!anyAssignable(lower, sourceLower, false)) {
				return false;
			}
		}
		return true;
	}

	private static boolean anyAssignable(Type bound, Type[] types, boolean boundIsTarget) {
		for (Type t : types) {
			if (boundIsTarget ? typeAssignableFrom(bound, t) : typeAssignableFrom(t, bound)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Structural equality of types, so that parsed types and the JDK's reflection types compare.
	 */
	private static boolean typesEqual(Type a, Type b) {
		if (a.equals(b)) {
			return true;
		}
		if (a instanceof ParameterizedType && b instanceof ParameterizedType) {
			return ((ParameterizedType) a).getRawType().equals(((ParameterizedType) b).getRawType())
					&& typesEqual(((ParameterizedType) a).getActualTypeArguments(), ((ParameterizedType) b).getActualTypeArguments());
		}
		if (a instanceof WildcardType && b instanceof WildcardType) {
			return typesEqual(((WildcardType) a).getUpperBounds(), ((WildcardType) b).getUpperBounds())
					&& typesEqual(((WildcardType) a).getLowerBounds(), ((WildcardType) b).getLowerBounds());
		}
		if (a instanceof GenericArrayType && b instanceof GenericArrayType) {
			return typesEqual(((GenericArrayType) a).getGenericComponentType(), ((GenericArrayType) b).getGenericComponentType());
		}
		return false;
	}

	private static boolean typesEqual(Type[] a, Type[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (!typesEqual(a[i], b[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the form of type's supertype superClass, with type's type arguments put in (for
	 *         ArrayList&lt;String&gt; and Collection: Collection&lt;String&gt;), or null when type is
	 *         no superClass
	 */
	private static Type getSupertype(Type type, Class<?> superClass) {
		Class<?> raw = extractImmediateClass(type);
		if (raw == superClass) {
			return type;
		}
		if (!superClass.isAssignableFrom(raw)) {
			return null;
		}
		Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
		if (type instanceof ParameterizedType) {
			TypeVariable<?>[] variables = raw.getTypeParameters();
			Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
			for (int i = 0; i < variables.length && i < arguments.length; i++) {
				bindings.put(variables[i], arguments[i]);
			}
		}
		List<Type> supertypes = new ArrayList<Type>();
		if (raw.getGenericSuperclass() != null) {
			supertypes.add(raw.getGenericSuperclass());
		}
		supertypes.addAll(Arrays.asList(raw.getGenericInterfaces()));
		for (Type supertype : supertypes) {
			if (superClass.isAssignableFrom(extractImmediateClass(supertype))) {
				return getSupertype(substitute(supertype, bindings), superClass);
			}
		}
		return null;
	}

	private static Type substitute(Type type, Map<TypeVariable<?>, Type> bindings) {
		if (type instanceof TypeVariable) {
			Type bound = bindings.get(type);
			return bound == null ? type : bound;
		}
		if (type instanceof ParameterizedType) {
			ParameterizedType p = (ParameterizedType) type;
			Type[] arguments = p.getActualTypeArguments().clone();
			for (int i = 0; i < arguments.length; i++) {
				arguments[i] = substitute(arguments[i], bindings);
			}
			return new ParameterizedTypeImpl((Class<?>) p.getRawType(), arguments);
		}
		if (type instanceof WildcardType) {
			WildcardType w = (WildcardType) type;
			Type[] lower = w.getLowerBounds().clone();
			Type[] upper = w.getUpperBounds().clone();
			for (int i = 0; i < lower.length; i++) {
				lower[i] = substitute(lower[i], bindings);
			}
			for (int i = 0; i < upper.length; i++) {
				upper[i] = substitute(upper[i], bindings);
			}
			return new WildcardTypeImpl(lower, upper);
		}
		return type;
	}

	/**
	 * @return the class of the type: the class itself, the raw class of a parameterized type, the
	 *         array class of a generic array, the first bound of a wildcard or type variable
	 */
	public static Class<?> extractImmediateClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		} else if (type instanceof GenericArrayType) {
			return Array.newInstance(extractImmediateClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		} else if (type instanceof WildcardType) {
			return extractImmediateClass(((WildcardType) type).getUpperBounds()[0]);
		} else if (type instanceof TypeVariable) {
			return extractImmediateClass(((TypeVariable<?>) type).getBounds()[0]);
		}
		throw new IllegalArgumentException("Unknown kind of type: " + type);
	}

	/**
	 * @return the element class of a Collection type (Object for a raw or unbounded one), null
	 *         when the type is no Collection
	 */
	public static Class<?> extractCollectionClass(Type type) {
		if (!typeAssignableFromCollection(extractImmediateClass(type))) {
			return null;
		}
		Type collectionType = getSupertype(type, Collection.class);
		if (collectionType instanceof ParameterizedType) {
			return extractImmediateClass(((ParameterizedType) collectionType).getActualTypeArguments()[0]);
		}
		return Object.class;
	}

	/**
	 * @param property a bean property name, e.g. "name" or "ip-address" (hyphens join words)
	 * @return the public getter getX() or isX() of the property, null when the class has none
	 */
	public static Method findGetterMethod(Class<?> c, String property) {
		String name = propertyMethodSuffix(property);
		for (String prefix : new String[] {"get", "is"}) {
			try {
				Method method = c.getMethod(prefix + name);
				if (method.getReturnType() != void.class) {
					return method;
				}
			} catch (NoSuchMethodException e) {
				// try the next prefix
			}
		}
		return null;
	}

	/**
	 * @param property a bean property name, e.g. "name" or "ip-address" (hyphens join words)
	 * @return every public one-argument setter setX(..) of the property; an empty list when none
	 */
	public static List<Method> findSetterMethod(Class<?> c, String property) {
		String name = "set" + propertyMethodSuffix(property);
		List<Method> setters = new ArrayList<Method>();
		for (Method method : c.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
				setters.add(method);
			}
		}
		return setters;
	}

	private static String propertyMethodSuffix(String property) {
		StringBuilder name = new StringBuilder();
		for (String word : property.split("-")) {
			name.append(StringUtils.initialUpperCase(word));
		}
		return name.toString();
	}

	/**
	 * @return the property type of a bean method: the generic type of a setter's argument, or
	 *         the generic return type of a getter
	 */
	public static Type extractFieldTypeFromBeanMethod(Method method) {
		if (method.getParameterTypes().length == 1) {
			return method.getGenericParameterTypes()[0];
		}
		return method.getGenericReturnType();
	}

	/**
	 * @return the property name of a bean method: "foo" for setFoo, getFoo and isFoo
	 */
	public static String extractFieldNameFromBeanMethod(Method method) {
		String name = method.getName();
		for (String prefix : new String[] {"get", "set", "is"}) {
			if (name.startsWith(prefix) && name.length() > prefix.length()) {
				return StringUtils.initialLowerCase(name.substring(prefix.length()));
			}
		}
		return name;
	}

	/**
	 * Parses a type as it is written in Java source, e.g. "String", "java.util.List&lt;String&gt;",
	 * "java.util.Map&lt;String, ? extends Number&gt;", "Map.Entry&lt;K, V&gt;" or "int[]". A name that
	 * starts with a capital letter is looked up in java.lang, then java.util, then as it is; classes
	 * are loaded by the thread's context class loader.
	 *
	 * @return a Class, or a ParameterizedType for a generic declaration
	 * @throws ClassNotFoundException when a named class can't be found
	 * @throws IllegalArgumentException when the text is no type declaration
	 */
	public static Type parseTypeDeclaration(String declaration) throws ClassNotFoundException {
		TypeParser parser = new TypeParser(declaration);
		Type type = parser.parseType();
		parser.skipSpaces();
		if (parser.position < declaration.length()) {
			throw new IllegalArgumentException("Unexpected text at " + parser.position + " of type " + declaration);
		}
		return type;
	}

	/**
	 * Recursive descent parser of type declarations for parseTypeDeclaration.
	 */
	private static final class TypeParser {

		private static final Map<String, Class<?>> PRIMITIVES = new HashMap<String, Class<?>>();

		static {
			for (Class<?> c : new Class<?>[] {boolean.class, byte.class, char.class, short.class, int.class,
					long.class, float.class, double.class}) {
				PRIMITIVES.put(c.getName(), c);
			}
		}

		private final String text;
		private int position;

		TypeParser(String text) {
			this.text = text;
		}

		Type parseType() throws ClassNotFoundException {
			skipSpaces();
			int start = position;
			while (position < text.length()
					&& (Character.isJavaIdentifierPart(text.charAt(position)) || text.charAt(position) == '.')) {
				position++;
			}
			if (start == position) {
				throw new IllegalArgumentException("Type name expected at " + start + " of type " + text);
			}
			Class<?> raw = resolveClass(text.substring(start, position));
			Type type = raw;
			skipSpaces();
			if (accept('<')) {
				List<Type> arguments = new ArrayList<Type>();
				do {
					arguments.add(parseTypeArgument());
				} while (accept(','));
				expect('>');
				if (arguments.size() != raw.getTypeParameters().length) {
					throw new IllegalArgumentException(raw.getName() + " takes " + raw.getTypeParameters().length
							+ " type arguments in type " + text);
				}
				type = new ParameterizedTypeImpl(raw, arguments.toArray(new Type[arguments.size()]));
			}
			while (accept('[')) {
				expect(']');
				if (!(type instanceof Class)) {
					throw new IllegalArgumentException("Arrays of generic types are not supported: " + text);
				}
				type = Array.newInstance((Class<?>) type, 0).getClass();
			}
			return type;
		}

		private Type parseTypeArgument() throws ClassNotFoundException {
			skipSpaces();
			if (!accept('?')) {
				return parseType();
			}
			skipSpaces();
			boolean upper = acceptWord("extends");
			if (!upper && !acceptWord("super")) {
				return new WildcardTypeImpl();
			}
			List<Type> bounds = new ArrayList<Type>();
			do {
				bounds.add(parseType());
			} while (accept('&'));
			Type[] boundArray = bounds.toArray(new Type[bounds.size()]);
			return upper ? new WildcardTypeImpl(new Type[0], boundArray)
					: new WildcardTypeImpl(boundArray, new Type[] {Object.class});
		}

		private static Class<?> resolveClass(String name) throws ClassNotFoundException {
			Class<?> primitive = PRIMITIVES.get(name);
			if (primitive != null) {
				return primitive;
			}
			List<String> names = new ArrayList<String>();
			if (Character.isUpperCase(name.charAt(0))) {
				names.add("java.lang." + name);
				names.add("java.util." + name);
			}
			names.add(name);
			// a nested class may be written with dots: java.util.Map.Entry is java.util.Map$Entry
			List<String> candidates = new ArrayList<String>();
			for (String candidate : names) {
				candidates.add(candidate);
				for (int dot = candidate.lastIndexOf('.'); dot > 0; dot = candidate.lastIndexOf('.', dot - 1)) {
					candidate = candidate.substring(0, dot) + '$' + candidate.substring(dot + 1);
					candidates.add(candidate);
				}
			}
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = ClassUtils.class.getClassLoader();
			}
			for (String className : candidates) {
				try {
					return Class.forName(className, false, loader);
				} catch (ClassNotFoundException e) {
					// try the next candidate
				}
			}
			throw new ClassNotFoundException(name);
		}

		void skipSpaces() {
			while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
				position++;
			}
		}

		private boolean accept(char c) {
			skipSpaces();
			if (position < text.length() && text.charAt(position) == c) {
				position++;
				return true;
			}
			return false;
		}

		private boolean acceptWord(String word) {
			int end = position + word.length();
			if (text.startsWith(word, position)
					&& (end == text.length() || !Character.isJavaIdentifierPart(text.charAt(end)))) {
				position = end;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!accept(c)) {
				throw new IllegalArgumentException("'" + c + "' expected at " + position + " of type " + text);
			}
		}
	}

	/**
	 * A parameterized type made by parseTypeDeclaration; it equals the JDK's form of the same type.
	 */
	private static final class ParameterizedTypeImpl implements ParameterizedType {

		private final Class<?> rawType;
		private final Type[] arguments;
		private final Type ownerType;

		ParameterizedTypeImpl(Class<?> rawType, Type[] arguments) {
			this.rawType = rawType;
			this.arguments = arguments;
			this.ownerType = rawType.getDeclaringClass();
		}

		public Type[] getActualTypeArguments() {
			return arguments.clone();
		}

		public Type getRawType() {
			return rawType;
		}

		public Type getOwnerType() {
			return ownerType;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ParameterizedType)) {
				return false;
			}
			ParameterizedType that = (ParameterizedType) o;
			return rawType.equals(that.getRawType()) && Arrays.equals(arguments, that.getActualTypeArguments())
					&& (ownerType == null ? that.getOwnerType() == null : ownerType.equals(that.getOwnerType()));
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(arguments) ^ (ownerType == null ? 0 : ownerType.hashCode()) ^ rawType.hashCode();
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder(rawType.getName()).append('<');
			for (int i = 0; i < arguments.length; i++) {
				if (i > 0) {
					b.append(", ");
				}
				b.append(arguments[i].getTypeName());
			}
			return b.append('>').toString();
		}
	}
}

package com.soltevo.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A proxy of a listener interface that forwards each call to every registered listener. A
 * listener that throws does not keep the others from being called. Non-void methods answer null,
 * false or zero.
 */
public class ListenerProxy<T> {

	private final List<T> listeners = new CopyOnWriteArrayList<T>();
	private final T proxy;

	public ListenerProxy(Class<T> listenerInterface) {
		proxy = listenerInterface.cast(Proxy.newProxyInstance(listenerInterface.getClassLoader(),
				new Class<?>[] {listenerInterface}, new Forwarder()));
	}

	public void addListener(T listener) {
		listeners.add(listener);
	}

	public T proxy() {
		return proxy;
	}

	private class Forwarder implements InvocationHandler {

		public Object invoke(Object self, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				return invokeOnObject(self, method, args);
			}
			for (T listener : listeners) {
				try {
					method.invoke(listener, args);
				} catch (InvocationTargetException e) {
					// one listener's failure must not stop the others
				}
			}
			return defaultValue(method.getReturnType());
		}

		private Object invokeOnObject(Object self, Method method, Object[] args) {
			if ("equals".equals(method.getName())) {
				return self == args[0];
			} else if ("hashCode".equals(method.getName())) {
				return System.identityHashCode(self);
			}
			return "ListenerProxy" + listeners;
		}

		private Object defaultValue(Class<?> type) {
			// a one-element array of a primitive type holds that type's zero value
			return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		}
	}
}

package com.soltevo.common.util;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * A factory for creating dynamic cglib proxies which represent Adapter instances.
 */
public class AdapterFactory {

	/**
	 * One shared interceptor serves every proxy; it keeps no per-proxy state.
	 */
	private static final AdapterMethodInterceptor ADAPTER_METHOD_INTERCEPTOR = new AdapterMethodInterceptor();

	private AdapterFactory() {
		// Prevents instantiation
	}

	/**
	 * Builds an Adapter of type <tt>T</tt> for the provided adaptee.
	 *
	 * @param <T> the type of the Adapter to build
	 * @param adapterClass the class of the adapter to build.
	 * @param adaptee the object to be adapted.
	 * @return a proxy instance of the specified Adapter class wrapping the adaptee.
	 * @see #ADAPTER_METHOD_INTERCEPTOR
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Adapter> T buildAdapter(Class<T> adapterClass, Object adaptee) {
		// cglib subclasses adapterClass and create() uses its no-argument constructor, so the
		// class must be non-final and have one.
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(adapterClass);
		enhancer.setCallback(ADAPTER_METHOD_INTERCEPTOR);
		T adapter = (T) enhancer.create();
		// The adaptee is set before the proxy is returned, so forwarded calls find it in place.
		adapter.setAdaptee(adaptee);
		return adapter;
	}

	/**
	 * Intercepts calls on Adapter proxies.
	 *
	 * Non-abstract methods are passed through to the Adapter implementation. Abstract methods are forwarded to the
	 * adaptee method with the same name and parameter types, via the Adapter's <tt>adapt</tt> method:
	 * <pre>
	 * {@code
	 * T adaptee = adapter.getAdaptee();
	 * Method adapteeMethod = adaptee.getClass().getMethod(adapterMethod.getName(), adapterMethod.getParameterTypes());
	 * adapter.adapt(this, adapter.getAdaptee(), adapteeMethod, args);
	 * }
	 * </pre>
	 */
	private static class AdapterMethodInterceptor implements MethodInterceptor, AdapteeInvoker {

		/**
		 * Dispatches a call on the Adapter proxy.
		 *
		 * @see net.sf.cglib.proxy.MethodInterceptor#intercept(java.lang.Object, java.lang.reflect.Method,
		 * java.lang.Object[], net.sf.cglib.proxy.MethodProxy)
		 */
		public Object intercept(Object object, Method adapterMethod, Object[] args, MethodProxy methodProxy)
			throws Throwable {
			// Concrete methods, including concrete getAdaptee, setAdaptee or adapt, run the
			// adapter's own code.
			if (!Modifier.isAbstract(adapterMethod.getModifiers())) {
				return methodProxy.invokeSuper(object, args);
			}

			// Adapt Custom
			if (adapterMethod.getName().equals("adapt")) {
				AdapteeInvoker adapteeInvoker = (AdapteeInvoker) args[0];
				Object adaptee = args[1];
				Method adapteeMethod = (Method) args[2];
				Object[] invocationArgs = (Object[]) args[3];

				return adapteeInvoker.invoke(adaptee, adapteeMethod, invocationArgs);
			}

			// Handle Null Adaptee
			else if (adapterMethod.getName().equals("handleNullAdaptee")) {
				throw new IllegalStateException(MessageBundle.localizeMessage(MsgKey.UTIL_NULL_ADAPTEE,
					object.getClass().getName()));
			}

			@SuppressWarnings("rawtypes")
			Adapter adapter = (Adapter) object;

			// Null adapter
			if (adapter.getAdaptee() == null) {
				// The adaptee is read again after this call, so an override that returns normally
				// may install one first.
				adapter.handleNullAdaptee();
			}

			// Adapt Default
			Class<?> adapteeClass = adapter.getAdaptee().getClass();
			// getMethod finds only public methods, inherited ones included, and throws
			// NoSuchMethodException otherwise. setAccessible allows calling them when the
			// adaptee's class itself is not public.
			Method adapteeMethod = adapteeClass.getMethod(adapterMethod.getName(), adapterMethod.getParameterTypes());
			adapteeMethod.setAccessible(true);

			// Do we have the types we expect
			if (!adapterMethod.getReturnType().isAssignableFrom(adapteeMethod.getReturnType())) {
				throw new NoSuchMethodException(adapterMethod.toString());
			}

			return adapter.adapt(this, adapter.getAdaptee(), adapteeMethod, args);
		}

		/**
		 * Actually invoke the Adaptee method the adapter was called with, unwrapping any exception it throws.
		 *
		 * @see com.soltevo.common.util.AdapterFactory.AdapteeInvoker#invoke(java.lang.Object, java.lang.reflect.Method,
		 * java.lang.Object[])
		 */
		public Object invoke(Object adaptee, Method adapteeMethod, Object[] args) throws Throwable {
			try {
				Object ret = adapteeMethod.invoke(adaptee, args);
				return ret;
			} catch (InvocationTargetException e) {
				// Rethrows the adaptee's own exception rather than the reflection wrapper.
				throw e.getCause();
			}
		}
	}

	/**
	 * Contract that an Adapter implements.
	 *
	 * An Adapter wraps a target (the adaptee). Abstract methods of the Adapter are forwarded to the adaptee methods
	 * that match their signature.
	 *
	 * Usage:<br/>
	 * {@code
	 * // <tt>BlahAdapter</tt> is a <tt>Adapter</tt> for <tt>Blah</tt> <br/>
	 * public BlahAdapter blahAdapter() <br/>
	 * { <br/> BlahAdapter adapter = AdapterFactory.buildAdapter(BlahAdapter.class, this); <br/> return adapter; <br/> }
	 * }
	 *
	 * @param <T> target for this adapter.
	 */
	public interface Adapter<T> {

		T getAdaptee();

		void setAdaptee(T o);

		void handleNullAdaptee();

		Object adapt(AdapteeInvoker adapteeInvoker, Object adaptee, Method adapteeMethod, Object[] args) throws Throwable;
	}

	/**
	 * Interface for invoking a method on a adaptee object.
	 */
	public static interface AdapteeInvoker {

		Object invoke(Object o, Method m, Object[] args) throws Throwable;
	}
}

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
 * Builds CGLIB subclasses of an Adapter type that forward abstract methods to an adaptee chosen at
 * run time.
 */
public class AdapterFactory {

  /**
   * One interceptor with no state is shared by every adapter built here.
   */
  private static final AdapterMethodInterceptor ADAPTER_METHOD_INTERCEPTOR = new AdapterMethodInterceptor();

  private AdapterFactory() {
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T extends Adapter> T buildAdapter(final Class<T> clazz, final Object adaptee) {
    Enhancer enhancer = new Enhancer();
    enhancer.setSuperclass(clazz);
    enhancer.setCallback(ADAPTER_METHOD_INTERCEPTOR);
    T adapter = (T) enhancer.create();
    adapter.setAdaptee(adaptee);
    return adapter;
  }

  private static class AdapterMethodInterceptor implements MethodInterceptor, AdapteeInvoker {

    @Override
    public Object intercept(final Object object, final Method adapterMethod, final Object[] args,
        final MethodProxy methodProxy) throws Throwable {
      // Concrete methods run as written; only abstract methods are forwarded.
      if (!Modifier.isAbstract(adapterMethod.getModifiers())) {
        return methodProxy.invokeSuper(object, args);
      } else if (adapterMethod.getName().equals("adapt")) {
        AdapteeInvoker adapteeInvoker = (AdapteeInvoker) args[0];
        Object adaptee = args[1];
        Method adapteeMethod = (Method) args[2];
        Object[] invocationArgs = (Object[]) args[3];
        return adapteeInvoker.invoke(adaptee, adapteeMethod, invocationArgs);
      } else if (adapterMethod.getName().equals("handleNullAdaptee")) {
        throw new IllegalStateException(MessageBundle.localizeMessage(MsgKey.UTIL_NULL_ADAPTEE,
            object.getClass().getName()));
      }

      Adapter<?> adapter = (Adapter<?>) object;

      // handleNullAdaptee is expected to throw; if it returns, the getClass call below throws
      // NullPointerException.
      if (adapter.getAdaptee() == null) {
        adapter.handleNullAdaptee();
      }

      /* Figure out at run time what the type of the adaptee is */
      Class<?> adapteeClass = adapter.getAdaptee().getClass();

      // getMethod finds only public methods, inherited ones included, and the parameter types must
      // match exactly.
      Method adapteeMethod = adapteeClass.getMethod(adapterMethod.getName(),
          adapterMethod.getParameterTypes());
      adapteeMethod.setAccessible(true);

      /*
       * Check if the return types of the adapterMethod and the adapteeMethod are "compatible". This
       * check is just to verify that we are adapting the intended method and not some entirely
       * random method that randomly existed, is visible, and had the same name and parameter types.
       */
      if (!adapterMethod.getReturnType().isAssignableFrom(adapteeMethod.getReturnType())) {
        throw new NoSuchMethodException(adapterMethod.toString());
      }

      // This interceptor is passed as the invoker, so the default path ends in invoke below.
      return adapter.adapt(this, adapter.getAdaptee(), adapteeMethod, args);
    }

    @Override
    public Object invoke(Object adaptee, Method adapteeMethod, Object[] args) throws Throwable {
      try {
        return adapteeMethod.invoke(adaptee, args);
      } catch (InvocationTargetException e) {
        // If the adaptee method threw an exception, unwrap it and throw the real exception.
        throw e.getCause();
      }
    }
  }

  public static interface AdapteeInvoker {

    public Object invoke(Object adaptee, Method adapteeMethod, Object[] args) throws Throwable;
  }

  /**
   * An adapter built by {@link AdapterFactory#buildAdapter(Class, Object)}. Every abstract method
   * other than {@code adapt} and {@code handleNullAdaptee} is looked up by name and parameter types
   * on the adaptee and dispatched through
   * {@link #adapt(AdapteeInvoker, Object, Method, Object[])}.
   * 
   * @param <T>
   *          the type of the adaptee
   */
  public static interface Adapter<T> {

    /**
     * @return the delegate to which calls are forwarded, or null if none is set
     */
    T getAdaptee();

    /**
     * @param adaptee
     *          the delegate to which calls are forwarded
     */
    void setAdaptee(T adaptee);

    /**
     * Called when {@link #getAdaptee()} returns null. Should throw an appropriate
     * {@link RuntimeException}.
     */
    void handleNullAdaptee();

    Object adapt(AdapteeInvoker invoker, Object adaptee, Method method, Object[] args)
        throws Throwable;
  }

}

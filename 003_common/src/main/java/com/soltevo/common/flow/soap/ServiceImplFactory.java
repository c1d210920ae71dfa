/*
 * Builds JAX-WS endpoint implementations as dynamic proxies over a service interface, so no
 * hand-written class is needed per service. All proxies from one factory share one invocation
 * handler and one lazily created OperationServiceImpl, both bound to the factory's Engine, which
 * must be supplied by constructor or setEngine before any create call. The handler answers Object
 * methods by identity, sends OperationService methods to the shared impl, sends one-argument
 * ...Result methods to a reflective result fetch, and turns every other call into
 * Engine.operationStart with arguments keyed by their WebParam names.
 */
package com.soltevo.common.flow.soap;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.FlowException;
import com.soltevo.common.flow.OperationId;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;

/**
 * This class provides two primary methods for creating JAX-WS implementation
 * objects based the provided Class. It will create dynamic proxies for any specified
 * class that represents a JAX-WS service endpoint interface.
 */
public class ServiceImplFactory {

    private static final NALogger logger = NALogger.getLogger(ServiceImplFactory.class);

    /**
     * setEngine asserts this is still null, so with assertions enabled the engine can be set only
     * once.
     */
    private Engine engine;

    private ServiceInvocationHandler invocationHandler;

    private OperationServiceImpl operationServiceImpl;

    public ServiceImplFactory() {
    }

    public ServiceImplFactory(Engine engine) {
        this.engine = engine;
    }

    public void setEngine(Engine engine) {
        assert this.engine == null;
        this.engine = engine;
    }

    /**
     * Created on first use and then reused by every proxy; the impl keeps only the engine and
     * answers the version calls from it.
     */
    private OperationServiceImpl getOperationService() {
        assert engine != null;
        if (this.operationServiceImpl == null) {
            this.operationServiceImpl = new OperationServiceImpl(engine, null, null);
        }
        return this.operationServiceImpl;
    }

    private InvocationHandler getInvocationHandler() {

        if (this.invocationHandler == null) {
            this.invocationHandler = new ServiceInvocationHandler();
        }
        return invocationHandler;
    }

    /**
     * Only interfaces are accepted because java.lang.reflect.Proxy can implement interfaces only;
     * anything else is reported as a FlowException.
     */
    public Object createServiceImpl(Class<?> clazz) {
        assert engine != null;
        if (!clazz.isInterface()) {
            throw new FlowException(logger.error(
                    MsgKey.FLOW_SOAP_SERVICE_NOT_INTERFACE,
                    clazz.getName()));
        }
        // The interface's own class loader is used so the proxy class can see the interface and
        // the types it refers to.
        Object service = Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class[] { clazz },
                getInvocationHandler());
        return service;
    }

    /**
     * Class.forName loads with this class's defining loader; an unknown name becomes a
     * FlowException that logs the name.
     */
    public Object createServiceImpl(String className) {
        assert engine != null;
        try {
            Class<?> clazz = Class.forName(className);
            return createServiceImpl(clazz);
        } catch (ClassNotFoundException e) {
            throw new FlowException(logger.error(
                    MsgKey.FLOW_SOAP_SERVICE_CLASS_NOT_FOUND,
                    className));
        }
    }

    /**
     * Object's equals, hashCode and toString are answered on the proxy itself; then three routes are
     * tried in order. Methods declared by OperationService go to the shared impl.
     * One-argument methods named ...Result that return an OperationResult type fetch a result.
     * Everything else starts an operation.
     */
    private class ServiceInvocationHandler implements java.lang.reflect.InvocationHandler {

        /**
         * Picks one of four routes by the called method; the order matters, since an
         * OperationService method such as operationResult would otherwise match the ...Result
         * route.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] paramArray)
                throws Throwable {

            // A proxy forwards only equals, hashCode and toString from Object, so anything
            // reaching the final return is toString, built from the class name and identity hash
            // in hex.
            if (method.getDeclaringClass().equals(Object.class)) {
                if (method.getName().equals("equals")) {
                    return proxy == paramArray[0];
                }
                if (method.getName().equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                return proxy.getClass().getName() + "@"
                        + Integer.toHexString(System.identityHashCode(proxy));
            }
            if (method.getDeclaringClass().equals(OperationService.class)) {
                try {
                    // The reflective call works because the Method object is declared by
                    // OperationService, which the impl implements.
                    return method.invoke(getOperationService(), paramArray);
                }
                catch (InvocationTargetException e) {
                    // Unwrapped so the caller sees the impl's own exception rather than the
                    // reflection wrapper.
                    throw e.getCause();
                }
            }
            else if (method.getName().endsWith("Result")
                    && OperationResult.class.isAssignableFrom(method.getReturnType())
                    && paramArray.length == 1) {
                // Example: FooResult fooResult(String id), with FooResult extending
                // OperationResult, lands here and returns a FooResult filled from the engine's
                // result.
                return doResult(proxy, method, paramArray);
            }
            else {
                // Start failures are not thrown: any Throwable from doStart, including the
                // FlowExceptions for a malformed method, is caught and its localized message put
                // in the error field, with the id left unset.
                OperationStartResult startResult = new OperationStartResult();
                try {
                    startResult.setId(doStart(proxy, method, paramArray).getId());
                }
                catch (Throwable t) {
                    startResult.setError(t.getLocalizedMessage());
                }
                return startResult;
            }
        }

        @SuppressWarnings("unchecked")
        private OperationResult doResult(Object proxy, Method method, Object[] paramArray) throws Throwable {
            // The unchecked cast is backed by the isAssignableFrom test in invoke, so the return
            // type here is always an OperationResult subtype.
            Class<? extends OperationResult> clazz = (Class<? extends OperationResult>) method.getReturnType();
            // The single argument becomes the operation id via toString, so it may be any type but
            // must not be null.
            return getOperationService().operationResult(paramArray[0].toString(), clazz);
        }

        private OperationId doStart(Object proxy, Method method, Object[] paramArray) throws Throwable {
            String operationName = null;

            // invoke always returns an OperationStartResult on this path, so only methods
            // declaring that return type may start an operation.
            if (!OperationStartResult.class.equals(method.getReturnType())) {
                throw new FlowException(logger.error(
                        MsgKey.FLOW_SOAP_SERVICE_INVALID_METHOD_RETURN,
                        method.toString()));
            }
            // The first WebMethod annotation decides; an empty operationName falls back to the
            // Java name, so a method startBackup annotated without operationName starts the
            // operation startBackup.
            for (Annotation a: method.getAnnotations()) {
                if (!(a instanceof WebMethod)) continue;
                if (!StringUtils.isEmpty(((WebMethod) a).operationName())) {
                    operationName = ((WebMethod) a).operationName();
                }
                else {
                    operationName = method.getName();
                }
                break;
            }
            // Still empty here only when the method has no WebMethod annotation at all.
            if (StringUtils.isEmpty(operationName)) {
                throw new FlowException(logger.error(
                        MsgKey.FLOW_SOAP_SERVICE_NOT_WEB_METHOD,
                        method.toString()));
            }
            // A parameter with no annotations is skipped silently and not passed to the engine,
            // while one whose first annotation is not WebParam fails the whole call.
            Annotation[][] annotations = method.getParameterAnnotations();
            Map<String, Object> params = new HashMap<String, Object>();
            // only the first annotation of each parameter is examined
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation a: annotations[i]) {
                    if (!(a instanceof WebParam)) {
                        throw new FlowException(logger.error(
                                MsgKey.FLOW_SOAP_SERVICE_MISSING_PARAMETER,
                                method.toString(), i));
                    }
                    else {
                        WebParam wpa = (WebParam) a;
                        // A repeated WebParam name overwrites the earlier entry, so the last such
                        // argument wins; null arguments are kept, since HashMap accepts null
                        // values.
                        params.put(wpa.name(), paramArray[i]);
                    }
                    break;
                }
            }
            // invoke copies only the id of the returned OperationId into the start result.
            return engine.operationStart(operationName, params);
        }

    }

}

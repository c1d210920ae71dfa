package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.EngineConfiguration;
import com.soltevo.common.flow.FlowException;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.OperationId;
import com.soltevo.common.flow.PersistenceManager;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationStartResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;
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
 * Generates SOAP service implementations dynamically based upon method definitions and Flow definitions including
 * a actual flow engine providing actual operation implementations.
 * <p>
 * Building SOAP interfaces can require significant boiler plate code to be written allowing a common SOAP method to be
 * directed to a engine method.   This factory will automatically generate a set of service implementations which
 * can be published via SOAP and map it to an engine configued with basic lifecycle operations.
 * <p>
 * This factory may either be configured with a interface class by <tt>createServiceImpl</tt> method or by including
 * the interface class name to map to a flow definition.  A annotation based style is utilized such that
 * the flow factory mappings to base interface methods and service methods are defined in code.  For example
 * <pre><xmp>
 * public interface MyService
 * {
 *    &#064;WorkflowOperation("MyOperation")
 *    &#064;WebMethod public OperationStartResult doSomething(@WebParam(name="id") String arg1);
 *    public OperationResult doSomethingResult(String id);
 * }
 * </xmp></pre>
 * <p>
 * where the method <tt>doSomething</tt> will be mapped to a flow operation <tt>MyOperation</tt> and the result method
 * <tt>doSomethingResult</tt> will be mapped to the base operationResult method.
 * <p>
 * A standard set of "lifecycle" operations are included by default (such as operation status, cancel, release) and can
 * be associated with appropriate meta data such as <tt>WebMethod</tt> etc.
 */
@Deprecated
public class ServiceImplFactory
{
   private static final NALogger logger = NALogger.getLogger(ServiceImplFactory.class);

   /**
    * Keys are fully qualified interface names. Each value receives calls to methods declared by
    * that interface.
    */
   private Map<String, Object> serviceHandlers;
   private ConfigBundle configBundle;
   private PersistenceManager persistenceManager;
   private ResultDelegate resultDelegate;

   public ServiceImplFactory()
   {
      serviceHandlers = new HashMap<String, Object>();
   }

   public void setServiceHandlers(Map<String, Object> serviceHandlers)
   {
      this.serviceHandlers = serviceHandlers;
   }

   public void setApplicationContext(ConfigBundle configBundle)
   {
      this.configBundle = configBundle;
   }

   public void setPersistenceManager(PersistenceManager persistenceManager)
   {
      this.persistenceManager = persistenceManager;
   }

   public void setResultDelegate(ResultDelegate resultDelegate)
   {
      this.resultDelegate = resultDelegate;
   }

   /**
    * Generates the service implementation class using the specified interface class
    * definition.
    * <p>
    * If additional web service method behavior is required, such as blocking methods,
    * {@link ServiceImplFactory#setResultDelegate(ResultDelegate)} may be used to provide
    * an alternate result implementation.
    *
    * @param clazz the interface to parse and generate
    * @return the service implementation
    */
   public Object createServiceImpl(Class<?> clazz)
   {
      assert this.persistenceManager != null;
      if (!clazz.isInterface())
         throw new FlowException(logger.error( MsgKey.FLOW_SOAP_SERVICE_NOT_INTERFACE, clazz.getName()));

      EngineConfiguration configuration = new EngineConfiguration();
      // The diagnostic flow is registered under the fixed operation name _diagnostic.
      WorkflowDiagnostic diag = clazz.getAnnotation(WorkflowDiagnostic.class);
      if (diag != null)
         configuration.addOperation("_diagnostic", diag.value());

      for (Method m : clazz.getMethods())
      {
         // Every method returning OperationStartResult must carry WorkflowOperation, or creation
         // fails. It is registered under its web method name, which doStart looks up again at call
         // time.
         if(m.getReturnType() == OperationStartResult.class)
         {
            WorkflowOperation op = m.getAnnotation(WorkflowOperation.class);
            if (op == null)
               throw new FlowException(logger.error( MsgKey.FLOW_SOAP_SERVICE_NOT_WORKFLOW_OPERATION, m));

            configuration.addOperation(getWebMethodName(m), op.value());
         }
      }

      Engine engine = new Engine();
      engine.setPersistenceManager(persistenceManager);
      engine.setApplicationContext(configBundle);
      engine.setConfiguration(configuration);
      // Each call builds and starts its own Engine, so separate proxies never share operations.
      engine.start();

      ServiceInvocationHandler handler = new ServiceInvocationHandler(engine, serviceHandlers);
      handler.setResultDelegate(resultDelegate);

      return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, handler);
   }

   public Object createServiceImpl(String className)
   {
      try
      {
         Class<?> clazz = Class.forName(className);
         return createServiceImpl(clazz);
      }
      catch( ClassNotFoundException e)
      {
         throw new FlowException(logger.error( MsgKey.FLOW_SOAP_SERVICE_CLASS_NOT_FOUND, className));
      }
   }

   static String getWebMethodName(Method method)
   {
      String operationName;
      WebMethod webMethod = method.getAnnotation(WebMethod.class);
      // An empty operationName falls back to the Java method name.
      if (webMethod != null && !StringUtils.isEmpty(webMethod.operationName()))
         operationName = webMethod.operationName();
      else
         operationName = method.getName();
      return operationName;
   }

   private static class ServiceInvocationHandler implements InvocationHandler
      {
         private Engine engine;
         private OperationServiceImpl operationService;
         private Map<String, Object> serviceHandlers;

         public ServiceInvocationHandler(Engine engine, Map<String, Object> serviceHandlers)
         {
            this.engine = engine;
            this.operationService = new OperationServiceImpl(this.engine);
            this.serviceHandlers = serviceHandlers;
         }

         protected void setResultDelegate(ResultDelegate resultDelegate)
         {
            this.operationService.setResultDelegate(resultDelegate);
         }

         @Override
         public Object invoke(Object obj, Method method, Object[] paramArray) throws Throwable
         {
            // Dispatch order matters. Explicit handlers come first, then Object methods, then result
            // methods, and anything left is treated as an operation start.
            Object delegateHandler = lookupHandler(method);
            if (delegateHandler != null)
            {
               try
               {
                  return method.invoke(delegateHandler, paramArray);
               }
               catch (InvocationTargetException e)
               {
                  throw e.getCause();
               }
            }

            if (method.getDeclaringClass().equals(Object.class))
            {
               if ("equals".equals(method.getName()))
                  return obj == paramArray[0];
               if ("hashCode".equals(method.getName()))
                  return System.identityHashCode(obj);
               // A proxy passes no other Object method than equals, hashCode and toString.
               return obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
            }

            // This matches, for example, doSomethingResult(String id) returning OperationResult or
            // a subclass.
            if (method.getName().endsWith("Result")
                  && OperationResult.class.isAssignableFrom( method.getReturnType())
                  && paramArray.length == 1 )
            {
               return doResult(obj, method, paramArray);
            }

            // Start failures are not thrown. The caller gets an OperationStartResult with the
            // error text and no id.
            OperationStartResult startResult = new OperationStartResult();
            try
            {
               startResult.setId(doStart(obj, method, paramArray).getId());
            }
            catch( Throwable t)
            {
               startResult.setError(t.getLocalizedMessage());
            }
            return startResult;
         }

         private Object lookupHandler(Method method)
         {
            // OperationService methods go to the built-in implementation, which shares this engine
            // and result delegate.
            if (method.getDeclaringClass().equals(OperationService.class))
               return operationService;

            // A match requires the method's declaring interface to equal the configured class
            // exactly. Names that cannot be loaded are skipped.
            for (String interfaceDefinition : serviceHandlers.keySet())
            {
               try
               {
                  Class<?> interfaceClass = Class.forName(interfaceDefinition);
                  if (!method.getDeclaringClass().equals(interfaceClass))
                     continue;

                  return serviceHandlers.get(interfaceDefinition);
               }
               catch (ClassNotFoundException e)
               {
                  // IGNORE -- Configuration error
               }
            }

            return null;
         }

         private OperationResult doResult(Object obj, Method method, Object[] paramArray) throws Throwable
         {
            @SuppressWarnings("unchecked")
            Class<? extends OperationResult> clazz = (Class<? extends OperationResult>) method.getReturnType();

            // The first argument's text is the operation id. The method's return type picks the
            // result class to populate.
            return operationService.operationResult(paramArray[0].toString(), clazz);
         }

         private OperationId doStart(Object obj, Method method, Object[] paramArray) throws Throwable
         {
            String operationName = null;
            if (!OperationStartResult.class.equals(method.getReturnType()))
            {
               throw new FlowException(logger.error( MsgKey.FLOW_SOAP_SERVICE_INVALID_METHOD_RETURN, method.toString()));
            }

            operationName = getWebMethodName(method);
            if ( StringUtils.isEmpty(operationName))
            {
               throw new FlowException(logger.error( MsgKey.FLOW_SOAP_SERVICE_NOT_WEB_METHOD, method.toString()));
            }

            Annotation[][] annotations = method.getParameterAnnotations();
            Map<String, Object> params = new HashMap<String, Object>();

            // Parameters without annotations are left out. For an annotated parameter, its first
            // annotation must be WebParam. For example, @WebParam(name="id") String arg1 yields
            // params {id: arg1}.
            for (int i = 0; i < annotations.length; i++)
            {
               Annotation[] paramAnnotations = annotations[i];
               // Only the first annotation of each parameter is inspected
               if (paramAnnotations.length > 0)
               {
                  Annotation annotation = paramAnnotations[0];
                  if (!(annotation instanceof WebParam))
                  {
                     throw new FlowException(logger.error( MsgKey.FLOW_SOAP_SERVICE_MISSING_PARAMETER, method.toString(), i, WebParam.class));
                  }

                  WebParam webParam = (WebParam) annotation;
                  params.put(webParam.name(), paramArray[i]);
               }
            }

            // operationName must equal the name registered with addOperation in createServiceImpl.
            return engine.operationStart(operationName, params);
         }
      }
}

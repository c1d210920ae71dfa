/*
 * Turns an abstract service class into a working instance whose annotated abstract methods start
 * workflow operations on an Engine. bindWorkflows first registers each WorkflowOperation method
 * with the engine configuration under its web method name, plus a class-level WorkflowDiagnostic
 * workflow under "_diagnostic". It then starts the engine and builds a cglib subclass whose
 * interceptor routes every call. Concrete methods run normally, OperationService methods go to an
 * OperationServiceImpl, and single-argument "...Result" methods fetch results. Remaining abstract
 * methods start an operation from WorkflowParam arguments and handler-supplied
 * WorkflowContextParams values. The engine must be set before binding, and resultDelegate and the
 * handler list are captured when the proxy is built.
 */
package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.EngineConfiguration;
import com.soltevo.common.flow.FlowException;
import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.OperationId;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationStartResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class WorkflowBindingFactory {

    private static final NALogger logger = NALogger.getLogger();
    /**
     * Shared with every interceptor this factory creates, which both starts operations on it and
     * wraps it in an OperationServiceImpl.
     */
    private Engine                engine;
    private ResultDelegate        resultDelegate;
    private List<WorkflowBindingHandler> bindingHandlers;

    public void setEngine(Engine engine) {
        this.engine = engine;
    }
    
    public void setResultDelegate(ResultDelegate resultDelegate) {
    	this.resultDelegate = resultDelegate;
    }

    public Object bindWorkflows(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return bindWorkflows(clazz);
        } catch (ClassNotFoundException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_SOAP_SERVICE_CLASS_NOT_FOUND, className));
        }
    }

    public Object bindWorkflows(Class<?> clazz) {
        // Only enforced when assertions are enabled; otherwise a missing engine fails at
        // getConfiguration.
        assert engine != null;

    	WorkflowDiagnostic diag = clazz.getAnnotation(WorkflowDiagnostic.class);
        EngineConfiguration configuration = engine.getConfiguration();
        if(diag != null) {
        	configuration.addOperation("_diagnostic", diag.value());
        }
        // getMethods covers public methods, inherited ones included. A non-abstract annotated
        // method aborts binding before the engine starts, but operations added earlier stay in the
        // configuration.
        for (Method m : clazz.getMethods()) {
            WorkflowOperation op = m.getAnnotation(WorkflowOperation.class);
            if (op != null) {
                if (Modifier.isAbstract(m.getModifiers()) == false) {
                    throw new FlowException(logger.error(MsgKey.FLOW_SOAP_WORKFLOW_METHOD_NOT_ABSTRACT, m.toString()));
                }
                // The key is the name ServiceImplFactory.getWebMethodName gives, the same name
                // doStart later passes to operationStart.
                configuration.addOperation(ServiceImplFactory.getWebMethodName(m), op.value());
            }
        }
        // Started only after every operation is registered, so the configuration is complete when
        // the engine runs.
        engine.start();

        // The current resultDelegate and handler list are handed over here, so a setter called
        // after this does not reach this proxy.
        MethodInterceptor serviceMethodInterceptor = new WorkflowMethodInterceptor(engine, resultDelegate, getBindingHandlers());
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(clazz);
        enhancer.setCallback(serviceMethodInterceptor);
        // Enhancer.create uses the superclass's no-argument constructor to build the proxy
        // instance.
        return enhancer.create();
    }

    /**
     * bindWorkflows reads the handlers through this method, so a subclass can override it to
     * supply them.
     */
    protected List<WorkflowBindingHandler> getBindingHandlers() {
        return bindingHandlers;
    }

    public void setBindingHandlers(List<WorkflowBindingHandler> bindingHandlers) {
        this.bindingHandlers = bindingHandlers;
    }

    private static class WorkflowMethodInterceptor implements MethodInterceptor {
        private Engine                         engine;
        private OperationServiceImpl           operationService;
        private List<WorkflowBindingHandler>   bindingHandlers;

        public WorkflowMethodInterceptor(Engine engine, ResultDelegate resultDelegate, List<WorkflowBindingHandler> bindingHandlers) {
            this.engine = engine;
            this.bindingHandlers = bindingHandlers;
            operationService = new OperationServiceImpl(this.engine);
            operationService.setResultDelegate(resultDelegate);
        }

        @Override
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
            // Concrete methods, including those inherited from Object, run the real superclass
            // code.
            if (Modifier.isAbstract(method.getModifiers()) == false) {
                return methodProxy.invokeSuper(obj, args);
            }
            // Methods declared by OperationService are invoked reflectively on the shared
            // OperationServiceImpl.
            if (method.getDeclaringClass().equals(OperationService.class)) {
                return method.invoke(operationService, args);
            }
            // For example, an abstract "OperationResult orderResult(String id)" is treated as a
            // result lookup for that id.
            if(method.getName().endsWith("Result") && OperationResult.class.isAssignableFrom(method.getReturnType())
            		&& args.length == 1) {
            	return doResult(method, args);
            }
            // Any failure while starting, such as a wrong return type or an unannotated parameter,
            // is reported through setError instead of being thrown, and the id stays unset.
            OperationStartResult startResult = new OperationStartResult();
            try {
                startResult.setId(doStart(method, args).getId());
            } catch(Throwable t) {
                startResult.setError(t.getLocalizedMessage());
            }
            return startResult;
        }

        @SuppressWarnings("unchecked")
		private OperationResult doResult(Method method, Object[] args)	throws Throwable {
        	// The cast holds because intercept already checked that the return type is assignable
        	// to OperationResult.
        	Class<? extends OperationResult> clazz = (Class<? extends OperationResult>)method.getReturnType();
			// The single argument is turned into the operation id through toString, so a null
			// argument raises NullPointerException.
			return operationService.operationResult(args[0].toString(), clazz);
		}

		private OperationId doStart(Method method, Object[] args) throws Throwable {
            // Only an exact OperationStartResult return type is accepted; subclasses are rejected.
            if (OperationStartResult.class.equals(method.getReturnType()) == false) {
                throw new FlowException(logger.error(MsgKey.FLOW_SOAP_SERVICE_INVALID_METHOD_RETURN, method.toString()));
            }
            String operationName = ServiceImplFactory.getWebMethodName(method);
            if (StringUtils.isEmpty(operationName)) {
                throw new FlowException(logger.error(MsgKey.FLOW_SOAP_SERVICE_NOT_WEB_METHOD, method.toString()));
            }
            Annotation[][] annotations = method.getParameterAnnotations();
            Map<String, Object> params = new HashMap<String, Object>();
            // Parameters without annotations are left out of the map. If two parameters share a
            // WorkflowParam name, the later one overwrites the earlier.
            for (int i = 0; i < annotations.length; i++) {
                // Only the first annotation of each parameter is considered.
                if (annotations[i].length > 0) {
                    Annotation annotation = annotations[i][0];
                    if ((annotation instanceof WorkflowParam) == false) {
                        throw new FlowException(logger.error(MsgKey.FLOW_SOAP_SERVICE_MISSING_PARAMETER, method.toString(), i,
                                WorkflowParam.class));
                    }
                    WorkflowParam workflowParam = (WorkflowParam) annotation;
                    params.put(workflowParam.value(), args[i]);
                }
            }
            // Context values are added after the method arguments, so a matching key replaces the
            // argument value.
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof WorkflowContextParams) {
                    WorkflowContextParams workflowHeaders = (WorkflowContextParams) annotation;
                    for (WorkflowContextParam workflowHeader : workflowHeaders.value()) {
                        // Every handler that accepts the type writes the same key, so the last
                        // matching handler in the list wins.
                        for(WorkflowBindingHandler handler : bindingHandlers) {
                            if(handler.canHandleType(workflowHeader.type())) {
                                 params.put(workflowHeader.register(), handler.getValue(workflowHeader.name()));
                            }
                        }
                    }
                }
            }
            return engine.operationStart(operationName, params);
        }
    }
}

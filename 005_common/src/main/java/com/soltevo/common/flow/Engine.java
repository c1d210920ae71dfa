package com.soltevo.common.flow;

import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.ListenerProxy;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * The main API for interacting with the Flow system.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS")
public class Engine {

    private static NALogger logger = NALogger.getLogger(Engine.class);
    private String name;

    private PersistenceManager manager;
    private EngineConfiguration configuration;
    private ConfigBundle applicationContext;

    private volatile Map<String, Threadpool> queues;

    private ListenerProxy<LifecycleListener> operationListeners = new ListenerProxy<LifecycleListener>(LifecycleListener.class);
    private DiagnosticListener diagnosticListener;

    private volatile boolean started;

    public Engine() {
    }

    /**
     * Starts the engine at once, so both arguments must be non-null. Name and application context
     * cannot be set first, so the pools use the default sizes, the MBean names have no engine key,
     * and automatic diagnostics stay off.
     */
    public Engine(EngineConfiguration configuration, PersistenceManager manager) {
        this.configuration = configuration;
        this.manager = manager;
        start();
    }

    /**
     * Sets the configuration for the engine. This must be set before the engine is started.
     * @param configuration
     */
    public void setConfiguration(EngineConfiguration configuration) {
        assert this.configuration == null;
        this.configuration = configuration;
    }

    public EngineConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the persistence manager for the engine. This must be set before the engine is started.
     * @param manager
     */
    public void setPersistenceManager(PersistenceManager manager) {
        assert this.manager == null;
        logger.internal("Using PersistenceManager %s", manager.getClass().getSimpleName());
        this.manager = manager;
    }

    protected PersistenceManager getPersistenceManager() {
        return manager;
    }

    /**
     * Sets the configuration bundle for the engine.
     * @param applicationContext
     */
    public void setApplicationContext(ConfigBundle applicationContext) {
        this.applicationContext = applicationContext;
    }

    public ConfigBundle getApplicationContext() {
        return applicationContext;
    }

    public void setName(String name) {
        assert !started;
        this.name = name;
    }

    /**
     * Stops execution on the flow queues.
     */
    public synchronized void stop() {
        // Does nothing unless start completed. When start gave up on an invalid manager, the
        // manager is not stopped here.
        if (!started) {
            return;
        }
        MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
        for (Threadpool pool : queues.values()) {
            pool.shutdown();
            try {
                // Must build the same name as enableJMX so that the bean registered at start is
                // the one removed. A failure only logs, so the remaining pools and the manager
                // still shut down.
                ObjectName beanName = new ObjectName("com.soltevo.common.flow:" +
                        (this.name != null ? "engine=" + name + "," : "") +
                        "type=Threadpool,name=" + pool.getName());
                mbeanServer.unregisterMBean(beanName);
            } catch (Exception e) {
                logger.warn(MsgKey.FLOW_JMX_STOP_EXCEPTION, e);
            }
        }
        manager.stop();
        // Cleared only after everything has stopped, so operation calls are refused from here on.
        started = false;
    }

    /**
     * Starts the engine. This must be called after the configuration and
     * persistence manager have been set.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        assert configuration != null;
        assert manager != null;
        // The manager is started before its validity is checked. If it is invalid, start returns
        // with started still false, and every later operation call fails in assertValidState.
        manager.start(this);
        if (!manager.isValid()) {
            logger.error(MsgKey.FLOW_START_MANAGER_INVALID);
            return;
        }
        // Rebuilt on each successful start. There is one pool per distinct threadpool name, shared
        // by all templates that name it, and each pool accepts only the operations added to it.
        queues = new HashMap<String, Threadpool>();
        for (OperationTemplate t : configuration.getOperationTemplates()) {
            String poolName = t.getThreadpool();
            Threadpool pool = queues.get(poolName);
            if (pool == null) {
                int size = FlowConstants.DEFAULT_THREADPOOL_SIZE;
                int idle = FlowConstants.DEFAULT_THREADPOOL_IDLE;
                if (applicationContext != null) {
                    // For example, a pool named "io" reads flow.threadpool.io.size and
                    // flow.threadpool.io.idle, falling back to 10 and 5.
                    ConfigProperty<Integer> sizeProp = ConfigProperty.intProperty("flow.threadpool." + poolName + ".size", size);
                    ConfigProperty<Integer> idleProp = ConfigProperty.intProperty("flow.threadpool." + poolName + ".idle", idle);

                    size = sizeProp.lookup(applicationContext);
                    idle = idleProp.lookup(applicationContext);
                }
                pool = new Threadpool(poolName, size);
                pool.setIdleTime(idle);
                queues.put(poolName, pool);
            }
            pool.addValidOperation(t.getName());
        }
        // A JMX failure is only logged and the engine still starts. The first failed registration
        // ends the loop, so later pools stay unregistered.
        try {
            enableJMX();
        } catch (Exception e) {
            logger.warn(MsgKey.FLOW_JMX_START_EXCEPTION, e);
        }

        if (applicationContext != null) {
            setAutomaticDiagnostics(FlowConstants.DIAGNOSTIC_AUTO_ENABLE.lookup(applicationContext));
        }

        logger.internal("Flow Engine configuration complete - Starting queues");
        // Pools start only after every template is assigned and automatic diagnostics are set up.
        for (Threadpool pool : queues.values()) {
            pool.start(this);
        }

        // Set last, so operation calls are refused until every pool is running.
        started = true;
    }

    /**
     * @return A list of registered operations.
     */
    public List<OperationInformation> getRegisteredOperations() {
        assert configuration != null;
        return configuration.getRegisteredOperations();
    }

    /**
     * Checked on every call because the manager can become invalid after start.
     */
    private void assertValidState() {
        if (!started) {
            throw new FlowException(logger.error(MsgKey.FLOW_DENY_ENGINE));
        }
        if (!manager.isValid()) {
            throw new FlowException(logger.error(MsgKey.FLOW_DENY_PERSISTENCE_MANAGER));
        }
    }

    /**
     * Starts an operation.
     * @param operationName The operation to start.
     * @param parameters The operation parameters.
     * @return An external id for the new operation. This id can be used to get the operation
     * result from any thread or even another instance of the application.
     */
    public OperationId operationStart(String operationName, Map<String,?> parameters) {
        assertValidState();
        OperationTemplate operationTemplate = configuration.getOperationTemplate(operationName);
        if (operationTemplate == null) {
            throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_OPERATION_NOT_DEFINED, operationName));
        }

        OperationContext context = manager.createContext(operationTemplate, parameters);
        // The listener event and the scheduler wake-up run inside the new operation's context.
        context.enterContext();
        operationListeners.proxy().operationCreated(
                context.getId(), context.getClientRequestId());
        // start creates a pool for each template known at that time.
        Threadpool pool = queues.get(operationTemplate.getThreadpool());
        logger.internal("Waking up queue %s for new operation %s", pool, context);
        pool.notifyScheduler();
        context.exitContext();
        return context.getId();
    }

    /**
     * Gets the result for an operation. If no operation matches the id, the result has the state
     * {@link com.soltevo.common.flow.api.OperationState#INVALID_ID}.
     * <p/>
     * @param id The id or clientRequestId of the operation to return the result for.
     * @return The result of the operation.
     */
    public Result operationResult(String id) {
        assertValidState();
        Result result = null;
        OperationContext context = manager.getContext(id);
        if (context != null) {
            result = context.getResult();
        } else {
            result = new Result();
            // When nothing matches, the result echoes the id in whichever field matches its form:
            // operation id or client request id.
            if (OperationId.isId(id)) {
                result.setId(id);
            } else {
                result.setClientRequestId(id);
            }
            result.setState(OperationState.INVALID_ID);
        }
        return result;
    }

    /**
     * Attempts to cancel an operation.
     * @param id The id or clientRequestId of the operation to cancel.
     */
    public void operationCancel(String id) {
        assertValidState();
        manager.cancelContext(id);
    }

    /**
     * Initiates the process of removing an operation from the underlying data store.
     * <p/>
     * @param id The id or clientRequestId of the operation to be released.
     */
    public void operationRelease(String id) {
        assertValidState();
        manager.releaseContext(id);
    }

    /**
     * Starts the diagnostic operation for a completed operation id. The
     * flow oriented diagnostic is started after the operation completes to
     * ensure that all of the available information about the execution is available.
     * <p/>
     * The diagnostic operation is the operation registered under the name "_diagnostic".
     * @param id The id or clientRequestId of the operation to diagnose.
     * @return An external id for the new operation. This id can be used to get the operation
     * result from any thread or even another instance of the application.
     */
    public OperationId operationDiagnostic(String id) {
        assertValidState();
        OperationTemplate operationTemplate = configuration.getDiagnosticTemplate();
        if (operationTemplate == null) {
            throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_OPERATION_NOT_DEFINED));
        }
        // The target must exist and be in a terminal state. Unlike operationStart, no
        // operationCreated event is sent here.
        OperationContext failedContext = manager.getContext(id);
        if (failedContext == null) {
            throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_OPERATION_ID_NOT_FOUND, id));
        }
        if (!failedContext.isTerminalState()) {
            throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_OPERATION_NOT_TERMINAL, id));
        }
        logger.internal("Initializing Diagnostic context for " + failedContext.getId());
        Map<String,Object> params = new HashMap<String,Object>();
        params.put(FlowConstants.FAILED_OPERATION_ID, failedContext.getId().getId());
        params.put(FlowConstants.FAILED_OPERATION_CLIENT_REQUEST_ID, failedContext.getClientRequestId());
        params.put(FlowConstants.FAILED_OPERATION_TYPE, failedContext.getOperationType());
        // Copies the registers into a new map, so the diagnostic gets a snapshot taken at this
        // moment.
        params.put(FlowConstants.FAILED_OPERATION_REGISTERS, new HashMap<String, Object>(failedContext.getPersistentRegisters()));
        OperationContext context = manager.createContext(operationTemplate, params);
        context.enterContext();
        Threadpool pool = queues.get(operationTemplate.getThreadpool());
        logger.internal("Waking up queue %s for new operation %s", pool, context);
        pool.notifyScheduler();
        context.exitContext();
        return context.getId();
    }

    /**
     * Adds a listener for operation changes.
     * @param listener The listener for operation events.
     */
    public void addLifecycleListener(LifecycleListener listener) {
        operationListeners.addListener(listener);
    }

    protected LifecycleListener lifecycleListenerProxy() {
        return operationListeners.proxy();
    }

    /**
     * For engine "main" and pool "io", the name is
     * com.soltevo.common.flow:engine=main,type=Threadpool,name=io. Without a name the engine key is
     * left out, so two unnamed engines with a same-named pool collide.
     */
    private void enableJMX() throws MalformedObjectNameException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        logger.debug(MsgKey.FLOW_JMX_STARTING);
        MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
        for (Threadpool pool : queues.values()) {
            ObjectName beanName = new ObjectName("com.soltevo.common.flow:" +
                    (this.name != null ? "engine=" + name + "," : "") +
                    "type=Threadpool,name=" + pool.getName());
            mbeanServer.registerMBean(pool, beanName);
        }
    }

    /**
     * Turns on automatic diagnostics. When this is turned on, every operation that completes
     * in a state other than complete automatically executes the registered diagnostic operation.
     * @param automaticDiagnostics true if automatic diagnostics should be turned on, false otherwise.
     */
    public void setAutomaticDiagnostics(boolean automaticDiagnostics) {
        // Adds the listener once, and only when a diagnostic template exists. Turning diagnostics
        // off only flags the listener, which stays on the proxy. Turning them on again adds a new
        // listener.
        if (automaticDiagnostics && configuration.getDiagnosticTemplate() != null && diagnosticListener == null) {
            diagnosticListener = new DiagnosticListener();
            addLifecycleListener(diagnosticListener);
        } else if(!automaticDiagnostics && diagnosticListener != null){
            diagnosticListener.disable();
            diagnosticListener = null;
        }
    }

    private class DiagnosticListener extends LifecycleAdapter {

        private boolean enabled = true;
        
        @Override
        public void operationCompleted(OperationId id, String clientRequestId) {
            OperationContext context = manager.getContext(id.getId());
            // Operations of the diagnostic type are skipped, so a failed diagnostic never starts
            // another diagnostic.
            if (enabled && !OperationState.COMPLETE.equals(context.getState()) && !context.getOperationType().equals(FlowConstants.DIAGNOSTIC_OPERATION_NAME)) {
                try {
                    OperationId diag = operationDiagnostic(context.getId().getId());
                    logger.warn(MsgKey.FLOW_OPERATION_AUTO_DIAGNOSTIC, diag);
                } catch (FlowException e) {
                    logger.internal("Error creating diagnostic for %s: %s", e, context, e.getLocalizedMessage());
                }
            }
        }

        private void disable() {
            this.enabled = false;
        }
    }
}

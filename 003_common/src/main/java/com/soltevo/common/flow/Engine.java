/*
 * Runs configured flow operations by grouping operation templates onto named thread pools,
 * starting those pools, and turning caller requests into operation contexts that the persistence
 * manager creates and looks up. Either the two-argument constructor starts the engine at once, or
 * the no-argument one is followed by setConfiguration, setPersistenceManager, optionally
 * setApplicationContext and setName, and then start. Each operation method (start, result, cancel,
 * release, diagnostic) first checks that start completed and that the manager is still valid.
 * Starting an operation creates its context and wakes the scheduler of the pool that serves its
 * template.
 */
package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;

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

public class Engine
{
    private static NALogger logger = NALogger.getLogger(Engine.class);
    private String name;
    private PersistenceManager manager;
    private EngineConfiguration configuration;
    private ConfigBundle applicationContext;
    private Map<String, Threadpool> queues;
    /**
     * Taken from the application context at start when that setting is present; otherwise it keeps
     * what setAutomaticDiagnostics stored. isAutomaticDiagnostics reports it only when a
     * diagnostic template exists.
     */
    private boolean automaticDiagnostics;
    private boolean started;
   
    public Engine()
    {
    }
    
    public Engine(EngineConfiguration configuration, PersistenceManager manager)
    {
        this.configuration = configuration;
        this.manager = manager;
        // start runs here before setApplicationContext or setName can be called, so a successful
        // start uses default pool sizes and builds JMX names without an engine key.
        start();
    }
    
    public void setConfiguration(EngineConfiguration configuration)
    {
        assert this.configuration == null;
        this.configuration = configuration;
    }
    
    public void setPersistenceManager(PersistenceManager manager)
    {
        assert this.manager == null;
        logger.internal("Using PersistenceManager %s", manager.getClass()
            .getSimpleName());
        this.manager = manager;
    }

    protected PersistenceManager getPersistenceManager()
    {
        return this.manager;
    }
    
    public void setApplicationContext(ConfigBundle applicationContext)
    {
        this.applicationContext = applicationContext;
    }
    
    public ConfigBundle getApplicationContext()
    {
        return this.applicationContext;
    }
    
    public String getReleaseVersion()
    {
        assert configuration != null;
        return configuration.getReleaseVersion();
    }
    
    public String getInterfaceVersion()
    {
        assert configuration != null;
        return configuration.getInterfaceVersion();
    }
    
    public void setName(String name)
    {
        // The name feeds the JMX object names built in start, so it has to be set before then.
        assert !started;
        this.name = name;
    }
    
    public synchronized void start()
    {
        if (started)
        {
            return;
        }

        assert configuration != null;
        assert manager != null;        

        // An invalid manager leaves started false: start logs and returns, request methods then
        // throw, and start may be called again later.
        if (!this.manager.isValid())
        {
            logger.error(MsgKey.FLOW_START_MANAGER_INVALID);
            return;
        }
                
        queues = new HashMap<String, Threadpool>();
        // Templates naming the same pool share one Threadpool, and each template name is
        // registered as a valid operation on it. The diagnostic template is included, so every
        // template the engine can resolve has a pool.
        for (OperationTemplate t : configuration.getOperationTemplates())
        {
            String poolName = t.getThreadpool();
            Threadpool pool = queues.get(poolName);
            if (pool == null)
            {
                // Defaults of 10 threads and an idle value of 5 apply unless the application
                // context sets them; for a pool named "batch" the keys are
                // flow.threadpool.batch.size and flow.threadpool.batch.idle.
                int size = 10;
                int idle = 5;
                if (applicationContext != null)
                {
                    ConfigProperty<Integer> sizeProp =
                        ConfigProperty.intProperty("flow.threadpool." + poolName + ".size", size);
                    ConfigProperty<Integer> idleProp =
                        ConfigProperty.intProperty("flow.threadpool." + poolName + ".idle", idle);
                    size = sizeProp.lookup(applicationContext);
                    idle = idleProp.lookup(applicationContext);                    
                }
                pool = new Threadpool(poolName, size);
                pool.setIdleTime(idle);
                queues.put(poolName, pool);
            }
            pool.addValidOperation(t.getName());
        }
        
        // Any JMX failure is only logged, and the pools still start.
        try
        {
            enableJMX();
        }
        catch (Exception e)
        {
            logger.warn(MsgKey.FLOW_JMX_START_EXCEPTION, e);
        }
        
        if (applicationContext != null)
        {
            Boolean b = FlowConstants.DIAGNOSTIC_AUTO_ENABLE.lookup(applicationContext);
            this.automaticDiagnostics = (b != null) ? b : this.automaticDiagnostics;
        }        
        
        logger.internal("Flow Engine configuration complete - Starting queues");
        for (Threadpool pool : queues.values())
        {
            pool.start(this);
        }
        started = true;
    }
    
    public List<OperationInformation> getRegisteredOperations()
    {
        assert configuration != null;
        return configuration.getRegisteredOperations();
    }

    /** Throw exception if Engine is not in a valid state. */
    private void assertValidState()
    {
        // Checked on every request: the engine must have finished start, and the manager must
        // report itself valid at the time of the call.
        if (!this.started)
        {
            throw new FlowException(logger.error(MsgKey.FLOW_DENY_ENGINE));
        }
        if (!this.manager.isValid())
        {
            throw new FlowException(logger.error(MsgKey.FLOW_DENY_PERSISTENCE_MANAGER));
        }
    }

    public OperationId operationStart(String operationName, Map<String, ?> parameters)
    {
        assertValidState();
        
        // The name "_diagnostic" resolves to the diagnostic template, so that operation can also
        // be started here directly with caller parameters.
        OperationTemplate operationTemplate = configuration.getOperationTemplate(operationName);
        if (operationTemplate == null)
        {
            throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_OPERATION_NOT_DEFINED, operationName));
        }
        
        OperationContext context = manager.createContext(operationTemplate, parameters);
        
        context.enterContext();
        // The pool is found by the template's pool name, which start registered for every template
        // the configuration returns.
        Threadpool pool = queues.get(operationTemplate.getThreadpool());
        logger.internal("Waking up queue %s for new operation %s", pool, context);
        pool.notifyScheduler();
        context.exitContext();
        
        return context.getId();
    }
    
    public Result operationResult(String id)
    {
        assertValidState();
        
        Result result = null;

        // The id may be an operation id or a client request id. For an unknown one a fresh Result
        // in state INVALID_ID is returned, with the string put in the id field when
        // OperationId.isId accepts it and in the client request id field otherwise.
        OperationContext context = manager.getContext(id);
        if (context != null)
        {
            result = context.getResult();
        }
        else
        {
            result = new Result();
            if (OperationId.isId(id))
            {
                result.setId(id);
            }
            else
            {
                result.setClientRequestId(id);
            }
            result.setState(OperationState.INVALID_ID);
        }
        return result;
    }

    public void operationCancel(String id)
    {
        assertValidState();
        // Cancellation, like release below, is handed to the manager with the id exactly as given.
        manager.cancelContext(id);
    }
    
    public void operationRelease(String id)
    {
        assertValidState();
        manager.releaseContext(id);
    }

    public OperationId operationDiagnostic(String id)
    {
        assertValidState();
        
        OperationTemplate operationTemplate = configuration.getDiagnosticTemplate();
        if (operationTemplate == null)
        {
            throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_OPERATION_NOT_DEFINED));
        }
    
        OperationContext failedContext = manager.getContext(id);
        if (failedContext == null)
        {
            throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_OPERATION_ID_NOT_FOUND, id));
        }    
        // Only an operation in a terminal state can be diagnosed, so a diagnostic is never started
        // on a running operation.
        if (!failedContext.isTerminalState())
        {
            throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_OPERATION_NOT_TERMINAL, id));
        }

        logger.internal("Initializing Diagnostic context for " + failedContext.getId());
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(DiagnosticTemplate.FAILED_OPERATION_ID, failedContext.getId().getId());
        params.put(DiagnosticTemplate.FAILED_OPERATION_CLIENT_REQUEST_ID, failedContext.getClientRequestId());
        params.put(DiagnosticTemplate.FAILED_OPERATION_TYPE, failedContext.getOperationType());
        // The failed operation's persistent registers are copied into a new map, so the diagnostic
        // sees the entries as they were at this call.
        params.put(DiagnosticTemplate.FAILED_OPERATION_REGISTERS, new HashMap<String, Object>(failedContext.getPersistentRegisters()));
        
        // The diagnostic goes through the same context creation and pool wake-up as
        // operationStart.
        OperationContext context = manager.createContext(operationTemplate, params);
        
        context.enterContext();
        Threadpool pool = queues.get(operationTemplate.getThreadpool());
        logger.internal("Waking up queue %s for new operation %s", pool, context);
        pool.notifyScheduler();
        context.exitContext();
        
        return context.getId();
    }
    
    private void enableJMX() throws MalformedObjectNameException,
                            InstanceAlreadyExistsException,
                            MBeanRegistrationException,
                            NotCompliantMBeanException
    {
        logger.info(MsgKey.FLOW_JMX_STARTING);

        MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
        for (Threadpool pool : queues.values())
        {
            // With engine name "e1" and pool "p", the name is
            // com.soltevo.common.flow:engine=e1,type=Threadpool,name=p. Without an engine name, the
            // engine key is omitted. A name already registered makes registerMBean throw, which
            // stops registration of the remaining pools.
            ObjectName beanName =
                new ObjectName("com.soltevo.common.flow:" +
                    (name != null ? "engine=" + name + "," : "") +
                    "type=Threadpool,name=" + pool.getName());
            mbeanServer.registerMBean(pool, beanName);
        }
    }
    
    public void setAutomaticDiagnostics(boolean automaticDiagnostics)
    {
        this.automaticDiagnostics = automaticDiagnostics;
    }
    
    public boolean isAutomaticDiagnostics()
    {
        // Without a diagnostic template this is false, whatever flag was set.
        return configuration.getDiagnosticTemplate() != null
            ? this.automaticDiagnostics
            : false;
    }
}

/*
 * Runs queued flow operations on a fixed set of daemon worker threads, fed by a single scheduler
 * thread. Each idle worker puts itself on idleThreads and waits on its own monitor. The scheduler
 * takes that worker and asks the engine's persistence manager for a runnable context limited to
 * validOperations. If one is found it attaches a new Operation, and it notifies the worker either
 * way. When nothing is runnable the scheduler sleeps for idleTime seconds unless notifyScheduler
 * wakes it sooner. start(Engine) must be called once before use, and shutdown stops the scheduler
 * first, then each worker.
 */
package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Threadpool represents a collection of threads that process 
 * {@link Operation}.  A scheduler thread hands runnable operations
 * to idle worker threads of the pool.
 * 
 * @see Operation
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("Eq")
class Threadpool extends ThreadGroup implements Comparable<Threadpool>, ThreadpoolMBean
{
    private static final NALogger logger = NALogger.getLogger(Threadpool.class);

    private final int size;
    private Engine engine;
    /**
     * Seconds the scheduler waits after a poll finds nothing; ScheduleThread.run converts it to
     * milliseconds.
     */
    private int idleTime = FlowConstants.DEFAULT_THREADPOOL_IDLE;
    private ScheduleThread scheduler;
    private OperationThread[] pool;
    /**
     * Workers waiting for work, in the order they became idle; the scheduler blocks on take()
     * until one is present.
     */
    private BlockingQueue<OperationThread> idleThreads = new LinkedBlockingQueue<OperationThread>();
    private Date lastOperationStartTime;
    private Date lastOperationStopTime;
    private AtomicLong operationStartCount = new AtomicLong();
    /**
     * Operation names this pool may run; passed as the filter to getRunnableContext on every poll.
     */
    private final Set<String> validOperations = new HashSet<String>();

    Threadpool(String name, int size)
    {
        super(name);
        this.size = size;
        this.pool = new OperationThread[this.size];
        // Workers are only created here; start(Engine) starts them after the engine has been set.
        for(int i=0; i<this.size; i++)
        {
            this.pool[i] = new OperationThread(i);
        }
        logger.internal("Defined thread pool %s (%d)", getName(), this.size);
    }

    public void setIdleTime(int idleTime)
    {
        this.idleTime = idleTime;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getValidOperations()
     */
    @Override
    public Set<String> getValidOperations()
    {
        // Returns the field itself, so later addValidOperation calls show through to callers.
        return validOperations;
    }

    void addValidOperation(String operationName)
    {
        logger.internal("Assigning task %s to pool %s", operationName, getName());
        validOperations.add(operationName);
    }

    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getSize()
     */
    @Override
    public int getSize()
    {
        return size;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getActiveCount()
     */
    @Override
    public int getActiveCount()
    {
        // Counts workers holding an operation; a worker that has been handed one but not yet woken
        // is already counted.
        int count = 0;
        for (OperationThread thread : pool)
        {
            count += thread.isIdle() ? 0 : 1;
        }

        return count;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getIdleCount()
     */
    @Override
    public int getIdleCount()
    {
        // Only workers waiting in the queue count; the worker the scheduler is polling for is
        // neither idle nor active, so the two counts can sum to less than getSize.
        return idleThreads.size();
    }


    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getThreads()
     */
    @Override
    public String[] getThreads()
    {
        String[] titles = new String[size];
        int i = 0;
        for (OperationThread thread : pool)
        {
            titles[i++] = thread.getName();
        }
        return titles;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getLastOperationStartTime()
     */
    @Override
    public Date getLastOperationStartTime()
    {
        return lastOperationStartTime;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getLastOperationStopTime()
     */
    @Override
    public Date getLastOperationStopTime()
    {
        return lastOperationStopTime;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevo.common.flow.ThreadpoolMBean#getOperationStartCount()
     */
    @Override
    public long getOperationStartCount()
    {
        return operationStartCount.longValue();
    }

    public void notifyScheduler()
    {
        // Cuts short the scheduler's idle wait so it polls again at once; notify requires holding
        // the scheduler's monitor.
        synchronized(scheduler)
        {
            scheduler.notify();
        }
    }

    void start(Engine engine)
    {
        // Meant to run once; the engine is assigned before any thread starts because both run
        // methods read it immediately.
        assert scheduler == null;
        assert this.engine == null;

        this.engine = engine;
        this.scheduler = new ScheduleThread();
        this.scheduler.start();

        for (OperationThread thread : pool)
        {
            thread.start();
        }
    }

    void shutdown()
    {
        // Each thread has its flag set and is joined for up to one second, repeating until it
        // ends; the scheduler goes first so no new work reaches a worker being stopped.
        while(scheduler.isAlive())
        {
            scheduler.shutdown();
            try { scheduler.join(1000); } catch(InterruptedException ignore) {}
        }
        for (OperationThread thread : pool)
        {
            while(thread.isAlive())
            {
                thread.shutdown();
                try { thread.join(1000); } catch(InterruptedException ignore) {}
            }
        }
        logger.internal("Destroying threadpool %s", getName());
        destroy();
    }

    private class ScheduleThread extends Thread
    {
        private volatile boolean shutdown;

        public ScheduleThread()
        {
            // Created inside this pool's thread group and named after the pool.
            super(Threadpool.this, Threadpool.this.getName() + " SCHEDULER");
            setDaemon(true);
        }

        public void run()
        {
            Operation operation;
            OperationThread worker;
            OperationContext context;

            TaskUtils.setThreadEngine(engine);
            for(shutdown=false; shutdown==false; )
            {
                try
                {
                    // Blocks until some worker is idle, so no poll happens while every worker is
                    // busy.
                    worker = idleThreads.take();
                    context = null;
                    // This monitor is only free once the worker has entered wait(), which releases
                    // it, so the notify below cannot be missed.
                    synchronized(worker)
                    {
                        assert worker.operation == null;
                        logger.internal("Threadpool %s polling for new contexts", Threadpool.this.getName());
                        try
                        {
                            context = engine.getPersistenceManager().getRunnableContext(validOperations);
                            if(context != null)
                            {
                                context.enterContext();
                                logger.debug(MsgKey.FLOW_OPERATION_STARTING, Threadpool.this.getName());
                                operation = new Operation(engine, context);
                                worker.setOperation(operation);
                                context.exitContext();
                            }
                        }
                        catch(RuntimeException e)
                        {
                            // A failing poll is logged and treated like an empty one: the worker
                            // is still notified and the scheduler sleeps.
                            logger.error(MsgKey.FLOW_OPERATION_SCHEDULER_EXCEPTION, Threadpool.this.getName(), e.getLocalizedMessage());
                        }
                        // Wakes the worker with or without an operation; without one it simply
                        // re-queues itself.
                        worker.notify();
                        worker = null;
                    }
                    if(context == null)
                    {
                        logger.internal("Threadpool %s sleeping", Threadpool.this.getName());
                        synchronized(this)
                        {
                            // Waits idleTime seconds, for example 5 gives 5000 ms; notifyScheduler
                            // or shutdown end it early, and an idleTime of 0 gives wait(0), which
                            // lasts until notified.
                            wait(idleTime * 1000);
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    // ignore
                }
            }
        }

        synchronized void shutdown()
        {
            shutdown = true;
            notifyAll();
        }
    }

    private class OperationThread extends Thread
    {
        private final int id;
        /**
         * Set by the scheduler while the worker waits and cleared by the worker after execute;
         * volatile so getActiveCount reads it from other threads.
         */
        private volatile Operation operation;
        private volatile boolean shutdown;

        public OperationThread(int id)
        {
            this.id = id;
            setDaemon(true);
            setIdleTitle();
        }

        protected synchronized void setOperation(Operation operation)
        {
            assert this.operation == null;
            this.operation = operation;
        }

        protected boolean isIdle()
        {
            return (operation == null);
        }

        private void setIdleTitle()
        {
            setName(Threadpool.this.getName() + id + " IDLE");
        }

        private void setActiveTitle()
        {
            setName(Threadpool.this.getName() + id + " " + operation.toString());
        }

        /**
         * The loop holds this worker's monitor throughout; wait() is the only point where it is
         * released, and that is when the scheduler can hand over work.
         */
        public synchronized void run()
        {
            TaskUtils.setThreadEngine(engine);
            while(shutdown==false)
            {
                if(operation != null)
                {
                    // Shared by all workers, so these reflect whichever worker last started or
                    // stopped an operation.
                    lastOperationStartTime = new Date();
                    operationStartCount.incrementAndGet();
                    setActiveTitle();

                    try
                    {
                        // Any Throwable is logged and the worker carries on, so one failing
                        // operation does not end the thread.
                        operation.execute();
                    }
                    catch(Throwable t)
                    {
                        logger.error(MsgKey.FLOW_OPERATION_EXECUTE_THREAD_EXCEPTION, t, t.getLocalizedMessage());
                    }
                    operation = null;
                    lastOperationStopTime = new Date();
                    setIdleTitle();
                }
                else
                {
                    // Runs on every pass without an operation, including after a notify that
                    // brought no work, so the worker re-registers as idle each time.
                    try
                    {
                        // {@link ScheduleThread#run()} will call notify()
                        // after polling for a new operation.
                        idleThreads.add(this);
                        this.wait();
                    }
                    catch(InterruptedException e)
                    {
                        //ignore
                    }
                }
            }
        }

        /**
         * Being synchronized, this waits until the worker is in wait(), so a running operation is
         * never cut off and finishes first.
         */
        synchronized void shutdown()
        {
            shutdown = true;
            notifyAll();
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Threadpool o)
    {
        // Orders pools by thread-group name; equality stays object identity.
        return getName().compareTo(o.getName());
    }
}

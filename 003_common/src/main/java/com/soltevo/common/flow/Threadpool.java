package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Threadpool is responsible for the coordination of threads associated with 
 * this pool.  Each threadpool consists of:
 * <ul>
 *  <li>a scheduling thread - responsible for polling the persistence manager for 
 *      new operations that are ready to run</li>
 *  <li>one or more worker threads - actively execute an operation until 
 *      completion, then wait idle for a new assignment from the 
 *      scheduling thread</li>
 * </ul>
 */
class Threadpool extends ThreadGroup implements Comparable<Threadpool>, ThreadpoolMBean {
    private static final NALogger logger = NALogger.getLogger(Threadpool.class);
    private final int size;
    private Engine engine;
    /**
     * The idle time is in seconds; 5 becomes wait(5000). A value of 0 makes the scheduler wait
     * until it is notified.
     */
    private int idleTime = 5;
    private ScheduleThread scheduler;
    private OperationThread[] pool;
    private BlockingQueue<OperationThread> idleThreads = new LinkedBlockingQueue<OperationThread>();
    private Date lastOperationStartTime;
    private Date lastOperationStopTime;
    private AtomicLong operationStartCount = new AtomicLong();
    private final Set<String> validOperations = new HashSet<String>();

    /**
     * Create a new threadpool with the specified number of threads.
     * @param name
     * @param size
     */
    Threadpool(String name, int size) {
        super(name);
        this.size = size;
        // Workers are created here but only started by start(), each with an IDLE name.
        this.pool = new OperationThread[this.size];
        for (int i = 0; i < this.size; i++) {
            OperationThread thread = new OperationThread(i);
            pool[i] = thread;
        }
        logger.internal("Defined thread pool %s (%d)", getName(), this.size);
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    @Override
    public Set<String> getValidOperations() {
        return validOperations;
    }

    void addValidOperation(String operationName) {
        logger.internal("Assigning task %s to pool %s", operationName, getName());
        validOperations.add(operationName);
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * A worker that has just finished but has not yet requeued itself is neither active nor in
     * idleThreads, so active plus idle can be less than size.
     */
    public int getActiveCount() {
        int active = 0;
        for (OperationThread thread : pool) {
            active += thread.isIdle() ? 0 : 1;
        }
        return active;
    }

    public int getIdleCount() {
        return idleThreads.size();
    }
    
    @Override
    public String[] getThreads() {
        String[] titles = new String[size];
        int i = 0;
        for (OperationThread thread : pool) {
            titles[i++] = thread.getName();
        }
        return titles;
    }
    
    public Date getLastOperationStartTime() { return lastOperationStartTime; }

    public Date getLastOperationStopTime() { return lastOperationStopTime; }
    
    public long getOperationStartCount() { return operationStartCount.longValue(); } 
    
    public void notifyScheduler() {
        // Only valid after start(), because scheduler is null before then.
        synchronized (scheduler) {
            scheduler.notify();
        }
    }
    
    /**
     * Start the scheduling thread and the worker threads of this pool
     */
    void start(Engine engine) {
        // start() may be called only once per pool.
        assert (scheduler == null);
        assert (this.engine == null);
        this.engine = engine;
        scheduler = new ScheduleThread();
        scheduler.start();
        for (OperationThread thread : pool) {
            thread.start();
        }
    }

    public int compareTo(Threadpool o) {
        return getName().compareTo(o.getName());
    }

    /**
     * The scheduling thread of a Threadpool; there is exactly one per pool.<p/>
     * 
     * It takes the next idle worker, asks the persistence manager for a runnable
     * context among the pool's valid operations and assigns the resulting
     * operation to the worker.  If nothing is runnable it sleeps for the idle
     * time or until notified.
     */
    private class ScheduleThread extends Thread {
        public ScheduleThread() {
            super(Threadpool.this, Threadpool.this.getName() + " SCHEDULER");
        }

        @Override
        public void run() {
            TaskUtils.setThreadEngine(engine);
            while (true) {
                try {
                    do {
                        // Grab the next free pool thread
                        OperationThread worker = idleThreads.take();
                        OperationContext context = null;
                        // The worker is parked in wait() inside its synchronized run, so this lock
                        // is free. Setting the operation under the worker's monitor makes it
                        // visible to the worker when it wakes.
                        synchronized (worker) {
                            assert (worker.operation == null);
                            // See if there's something for the pool.
                            logger.internal("Threadpool %s polling for new contexts", Threadpool.this.getName());
                            try {
                                context = engine.getPersistenceManager().getRunnableContext(validOperations);
                                // The operation is built while the context is entered on this
                                // thread and is left again before the worker takes over.
                                if (context != null) {
                                    // Associate this thread passing in the operation context we 
                                    // retrieved
                                    context.enterContext();
                                    logger.info(MsgKey.FLOW_OPERATION_STARTING, Threadpool.this.getName());
                                    Operation operation = new Operation(engine, context);
                                    worker.setOperation(operation);
                                    context.exitContext();
                                }
                            } catch (RuntimeException e) {
                                logger.error(MsgKey.FLOW_OPERATION_SCHEDULER_EXCEPTION, Threadpool.this.getName(), e.getLocalizedMessage());
                            }
                            // The worker is woken even when nothing was found. It then sees no
                            // operation, requeues itself and waits again.
                            worker.notify();
                            worker = null;
                        }
                        // Only sleep if we didn't find a new operation to process
                        if (context == null) {
                            logger.internal("Threadpool %s sleeping", Threadpool.this.getName());
                            // notifyScheduler() ends this sleep early.
                            synchronized (this) {
                                wait(idleTime * 1000);
                            }
                        }
                    } while (true);
                } catch (InterruptedException e) {
                    // An interrupt only restarts the loop; the scheduler never exits.
                    continue;
                }
            }
        }
    }
    
    /**
     * The OperationThread is the active thread inside of the pool.  Operation 
     * threads switch between two states of "idle" (queued in idleThreads) 
     * and "active" (associated with an operation).
     */
    private class OperationThread extends Thread {
        private final int id;
        private Operation operation; 
        
        public OperationThread(int id) {
            this.id = id;
            setIdleTitle();
        }
        
        protected void setOperation(Operation operation) {
            assert (this.operation == null); 
            this.operation = operation;
        }
        
        protected boolean isIdle() { return operation == null; }
        
        private void setIdleTitle() { setName(Threadpool.this.getName() + id + " IDLE"); }
        
        private void setActiveTitle() { setName(Threadpool.this.getName() + id + " " + operation.toString()); }
        
        /**
         * The worker holds its own monitor except while inside wait(), so the scheduler can hand
         * over an operation only while the worker is waiting.
         */
        @Override
        public synchronized void run() {
            TaskUtils.setThreadEngine(engine);
            while (true) {
                if (operation != null) {
                    lastOperationStartTime = new Date();
                    operationStartCount.incrementAndGet();
                    setActiveTitle();
                    // Throwable is caught so that any failure still leaves the worker alive for
                    // the next operation.
                    try {
                        operation.execute();
                    } catch (Throwable t) {
                        // Log and keep the worker alive for the next operation
                        logger.error(MsgKey.FLOW_OPERATION_EXECUTE_THREAD_EXCEPTION, t, t.getLocalizedMessage());
                    }
                    // Clearing the operation makes the next loop pass requeue this worker as idle.
                    operation = null;
                    lastOperationStopTime = new Date();
                    setIdleTitle();
                } else {
                    try {
                        // The worker is queued while it still holds its monitor. The scheduler
                        // therefore blocks on synchronized(worker) until wait() releases it, and
                        // the notify cannot be lost.
                        idleThreads.add(this);
                        wait();
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
            }
        }        
    }
}

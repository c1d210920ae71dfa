package com.soltevo.common.flow;

import java.util.Date;
import java.util.Set;

/**
 * Read-only management view of a Threadpool. The idle count is the number of workers queued for
 * the scheduler, which can differ from size minus active.
 */
public interface ThreadpoolMBean 
{
    /**
     * Return the number of threads in this pool.
     */
    public int getSize();

    /**
     * Return the set of valid operations that can execute on this pool.
     */
    public Set<String> getValidOperations();

    /** 
     * Return the number of threads in this pool actively executing an
     * {@link Operation}.
     */
    public int getActiveCount();

    /** 
     * Return the number of currently idle threads in this pool.
     */
    public int getIdleCount();

    /**
     * Return the name of all the threads in this pool.
     */
    public String[] getThreads();

    /** 
     * Return the number of operations that have started execution using
     * this pool.
     */
    public long getOperationStartCount();

    /** 
     * Return the time when the most recent {@link Operation} executed
     * using this pool started execution.  May be null.
     */
    public Date getLastOperationStartTime();

    /** 
     * Return the time when the most recent {@link Operation} executed
     * using this pool stopped execution.  May be null.
     */
    public Date getLastOperationStopTime();
}

package com.soltevo.common.platform;

/**
 * Process calls that a platform's native library provides, loaded by
 * {@link OperatingSystem#getProcessNative()}.
 */
public interface ProcessNative {

    /**
     * @return the id of this process
     */
    int getPID();

    /**
     * @return 1 if a process with this id runs, else 0
     */
    int isPIDAlive(int pid);

    void kill(int pid, int signal);
}

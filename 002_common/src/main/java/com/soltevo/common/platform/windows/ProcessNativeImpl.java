package com.soltevo.common.platform.windows;

import com.soltevo.common.platform.ProcessNative;

import java.util.Optional;

/**
 * The process calls of Windows, loaded by name by
 * {@link com.soltevo.common.platform.OperatingSystem#getProcessNative()}. The JDK's process
 * handles do the work, so no native library is needed. Windows has no signals: kill ends the
 * process (TerminateProcess) whatever the signal.
 */
public class ProcessNativeImpl implements ProcessNative {

    public int getPID() {
        return (int) ProcessHandle.current().pid();
    }

    public int isPIDAlive(int pid) {
        Optional<ProcessHandle> process = ProcessHandle.of(pid);
        return process.isPresent() && process.get().isAlive() ? 1 : 0;
    }

    public void kill(int pid, int signal) {
        Optional<ProcessHandle> process = ProcessHandle.of(pid);
        if (process.isPresent()) {
            process.get().destroyForcibly();
        }
    }
}

/*
 * Workflow task that hands its key set to TaskUtils.acquireLocks when executed. The key arrives
 * through setKey, which carries the TaskInput annotation.
 */
package com.soltevo.common.flow.tasks;

import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.flow.TaskUtils;

import java.util.Set;

public class AcquireLock implements Task {
    private Set<Object> key;
    @Override
    public void execute() throws Exception {
        TaskUtils.acquireLocks(key);
    }
    /**
     * @param key the key to set
     */
    @TaskInput
    public void setKey(Set<Object> key) {
        this.key = key;
    }
}

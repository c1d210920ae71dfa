/*
 * A flow task that, when executed, takes a lock through TaskUtils on whatever key object it was
 * given as input.
 */
package com.soltevo.common.flow.tasks;

import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.flow.TaskUtils;

public class AcquireLock implements Task {

    private Object key;

    public void execute() throws Exception {

        TaskUtils.acquireLock(key);
    }

    @TaskInput
    public void setKey(Object key) {
        this.key = key;
    }

}

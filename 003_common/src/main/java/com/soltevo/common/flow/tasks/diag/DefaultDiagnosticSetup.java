/*
 * A flow task that creates a fresh scratch directory for diagnosing a failed operation and
 * publishes its absolute path as a task output. The name is built under the JVM temp directory
 * from the failed operation's type and id, with a counter suffix added until an unused name is
 * found.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.flow.TaskOutput;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Initializes the diagnostic framework for operation failure.
 * Creates the scratch directory for the diagnostic data.
 */
public class DefaultDiagnosticSetup implements Task {

    private static final NALogger logger = NALogger.getLogger(DefaultDiagnosticSetup.class);

    private String failedOperationId;

    private String failedOperationType;

    private String scratchPath;

    private Set<String> additionalFiles = new HashSet<String>();

    public DefaultDiagnosticSetup() {
    }

    /**
     * Both asserts run only with assertions enabled; otherwise a null id or type appears as the
     * text null in the directory name.
     */
    public void execute() throws Exception {
        assert failedOperationId != null;
        assert failedOperationType != null;
        // Example: type Backup and id 42 give tmpdir/Backup_42_diag; if that exists,
        // Backup_42_diag_1 is tried, then Backup_42_diag_2, and so on.
        String basePath = System.getProperty("java.io.tmpdir")
            + File.separator + failedOperationType + "_" + failedOperationId + "_diag";
        int suffix = 1;
        File path = new File(basePath);
        while (path.exists()) {
            path = new File(basePath + "_" + (suffix++));
        }
        logger.info(MsgKey.FLOW_TASK_DIAG_SCRATCH_DIRECTORY, path);
        path.mkdir();
        scratchPath = path.getAbsolutePath();
    }

    @TaskInput
    public void setFailedOperationId(String failedOperationId) {
        this.failedOperationId = failedOperationId;
    }

    @TaskInput
    public void setFailedOperationType(String failedOperationType) {
        this.failedOperationType = failedOperationType;
    }

    @TaskOutput
    public String getScratchPath() {
        return scratchPath;
    }

    @TaskOutput
    public Set<String> getAddtionalFiles() {
        return additionalFiles;
    }

}

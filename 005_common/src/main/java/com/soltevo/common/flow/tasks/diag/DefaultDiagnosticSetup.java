/*
 * Creates a fresh scratch directory under the JVM temp directory for diagnosing a failed operation
 * and publishes its absolute path as a task output. The name joins the operation's type and id,
 * with a numeric suffix when that name is taken, so repeated runs for one operation get separate
 * directories. The additionalFiles set is also exposed as an output and starts empty.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.flow.TaskOutput;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DefaultDiagnosticSetup implements Task {

    private static final NALogger logger = NALogger.getLogger(DefaultDiagnosticSetup.class);

    private String failedOperationId;
    private String failedOperationType;
    private String scratchPath;
    private Set<String> additionalFiles = new HashSet<>();

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV")
    public void execute() throws Exception {
        assert failedOperationId != null;
        assert failedOperationType != null;

        // Example: tmpdir /tmp, type deploy and id 42 give /tmp/deploy_42_diag.
        String basePath = System.getProperty("java.io.tmpdir") + File.separator + failedOperationType + "_" + failedOperationId + "_diag";

        int suffix = 1;
        File path = new File(basePath);
        // Suffixes are tried in order, _1, _2 and so on, until a free name such as
        // /tmp/deploy_42_diag_2 is found.
        while (path.exists()) {
            path = new File(basePath + "_" + suffix++);
        }

        logger.info(MsgKey.FLOW_TASK_DIAG_SCRATCH_DIRECTORY, path);
        // mkdir creates only the last path element, so the temp directory itself must already
        // exist.
        path.mkdir();
        // scratchPath stays null until execute has run, so getScratchPath returns null before
        // then.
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

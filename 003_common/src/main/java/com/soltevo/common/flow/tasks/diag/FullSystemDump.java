/*
 * A diagnostic flow task that gathers system information about a failed operation through SysInfo.
 * It tags the dump with the failed operation's id, type and client request id, opens SysInfo, and
 * runs its dumps in a fixed order: JVM info, environment, version, the scratch directory, log
 * files, then the XML-driven dump. The close sits in a finally block, so SysInfo is closed even
 * when a dump throws.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.SysInfo;

import java.util.List;

public class FullSystemDump implements Task {

    private static final NALogger logger = NALogger.getLogger(FullSystemDump.class);

    private String filename;

    private String filepath;

    private String failedOperationId;

    private String failedOperationType;

    private String failedOperationClientRequestId;

    private String scratchPath;

    private List<String> osCommands;

    private List<String> files;

    public FullSystemDump() {
    }

    @Override
    public void execute() throws Exception {
        logger.internal("FullSystemDump");
        SysInfo sysInfo = new SysInfo();
        sysInfo.setOperationId(failedOperationId);
        sysInfo.setOperationType(failedOperationType);
        sysInfo.setClientRequestId(failedOperationClientRequestId);
        // open is outside the try, so if it throws, close is not called; once open returns, close
        // always runs.
        sysInfo.open();
        try {
            sysInfo.dumpJvmInfo();
            sysInfo.dumpEnv();
            sysInfo.dumpVersion();
            // The scratch directory is the only input passed directly to a dump call; the others
            // reach SysInfo through the setters above.
            sysInfo.dumpFile(scratchPath);
            sysInfo.dumpLogFiles();
            sysInfo.dumpFromXML();
        } finally {
            logger.internal("closing zip file");
            sysInfo.close();
        }
    }

    @TaskInput
    public void setFilename(String filename) {
        this.filename = filename;
    }

    @TaskInput
    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    @TaskInput
    public void setOsCommands(List<String> osCommands) {
        this.osCommands = osCommands;
    }

    @TaskInput
    public void setFiles(List<String> files) {
        this.files = files;
    }

    @TaskInput
    public void setScratchPath(String scratchPath) {
        this.scratchPath = scratchPath;
    }

    @TaskInput
    public void setFailedOperationId(String failedOperationId) {
        this.failedOperationId = failedOperationId;
    }

    @TaskInput
    public void setFailedOperationType(String failedOperationType) {
        this.failedOperationType = failedOperationType;
    }

    @TaskInput
    public void setFailedOperationClientRequestId(String failedOperationClientRequestId) {
        this.failedOperationClientRequestId = failedOperationClientRequestId;
    }

}

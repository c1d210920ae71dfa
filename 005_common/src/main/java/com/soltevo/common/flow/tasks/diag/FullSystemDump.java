/*
 * Gathers diagnostics about a failed operation through a SysInfo instance that it opens, fills and
 * closes. The operation id, type and client request id are set on SysInfo before open, and a fixed
 * series of dumps then runs in order: JVM details, environment, version, the scratch path, log
 * files, entries from the XML configuration, and the lists handed in by the workflow. Close sits
 * in a finally block, so it runs even when a dump throws.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;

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

    @Override
    public void execute() throws Exception {
        logger.internal("FullSystemDump");
        SysInfo sysInfo = new SysInfo();
        // Identifiers the flow did not set are passed on here as null.
        sysInfo.setOperationId(failedOperationId);
        sysInfo.setOperationType(failedOperationType);
        sysInfo.setClientRequestId(failedOperationClientRequestId);

        sysInfo.open();
        try {
            sysInfo.dumpJvmInfo();
            sysInfo.dumpEnv();
            sysInfo.dumpVersion();
            // The scratch directory given as input goes through the same single-path dump call as
            // other files, and a null scratchPath is passed along as it is.
            sysInfo.dumpFile(scratchPath);
            sysInfo.dumpLogFiles();
            sysInfo.dumpFromXML();
            // The commands and files that the workflow hands in, after those of the XML configuration.
            sysInfo.dump(osCommands, files);
        } finally {
            logger.internal("closing zip file");
            // Because close runs in finally, a failing dump still closes the SysInfo, and its
            // exception then propagates out of execute.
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

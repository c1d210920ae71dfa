/*
 * Deletes the directory tree named by its single input, scratchPath, such as the path that
 * DefaultDiagnosticSetup reports as output. execute fails only when no path was set; a tree that
 * cannot be removed is logged, not thrown.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;

import java.io.File;

public class DefaultDiagnosticCleanup implements Task {

    private static final NALogger logger = NALogger.getLogger(DefaultDiagnosticCleanup.class);

    private String scratchPath;

    /**
     * Recursively remove files/directories.
     *
     * @param file file or directory to remove
     * @return true on success
     */
    private boolean remove(File file) {
        boolean removed = false;
        // The write check only logs, and deletion is still tried below.
        if (!file.canWrite()) {
            logger.internal("unable to delete file/directory " + file.getAbsolutePath());
        }

        // Children go first because File.delete removes a directory only when it is empty.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                removed = remove(f);
            }
        }
        // The value returned is that of this entry's own delete, so for the root call true means
        // the whole tree is gone.
        removed = file.delete();
        return removed;
    }

    @Override
    public void execute() throws Exception {
        if (scratchPath == null) {
            logger.internal("path for cleaning up is not set");
            throw new Exception("path for cleaning up is not set");
        }

        logger.internal("cleaning up scratch path " + scratchPath);
        // Example: /tmp/deploy_42_diag holding one file is emptied first, then removed, and the
        // success message is logged.
        boolean removed = remove(new File(scratchPath));
        if (removed) {
            logger.internal("scratch path " + scratchPath + " successfully removed");
        } else {
            logger.internal("unable to remove directory: " + scratchPath);
        }
    }

    @TaskInput
    public void setScratchPath(String scratchPath) {
        this.scratchPath = scratchPath;
    }
}

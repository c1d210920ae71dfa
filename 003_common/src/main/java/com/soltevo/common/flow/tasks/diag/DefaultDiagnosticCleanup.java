/*
 * A diagnostic flow task that deletes the scratch directory given as its input, with everything
 * beneath it, and logs whether removal succeeded. A missing scratch path throws; a failed deletion
 * is only logged, never thrown.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;

import java.io.File;

public class DefaultDiagnosticCleanup implements Task {

    private static final NALogger logger = NALogger.getLogger(DefaultDiagnosticCleanup.class);

    private String scratchPath;

    public DefaultDiagnosticCleanup() {
    }

    /**
     * Recurses depth-first so children are gone before the directory's own delete; the result
     * reflects only the final delete of the given file, so a child left behind shows up as a
     * failed parent delete.
     */
    private boolean remove(File file) {
        boolean removed = false;
        // The writability check only logs; deletion is still attempted.
        if (!file.canWrite()) {
            logger.internal("unable to delete file/directory " + file.getAbsolutePath());
        }
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                // recursion
                removed = remove(f);
            }
        }
        removed = file.delete();
        return removed;
    }

    public void execute() throws Exception {
        if (scratchPath == null) {
            logger.internal("path for cleaning up is not set");
            throw new Exception("path for cleaning up is not set");
        }
        logger.internal("cleaning up scratch path " + scratchPath);
        boolean removed = remove(new File(scratchPath));
        if (removed) {
            logger.internal("scratch path " + scratchPath + " successfully removed");
        } else {
            logger.internal("unable to remove directory: " + scratchPath );
        }
    }

    @TaskInput
    public void setScratchPath(String scratchPath) {
        this.scratchPath = scratchPath;
    }

}

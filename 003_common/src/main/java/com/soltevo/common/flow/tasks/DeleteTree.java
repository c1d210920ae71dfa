/*
 * A flow task that removes the file or directory tree at its path input, treating a null or
 * nonexistent path as nothing to do. deleteTree walks depth-first so each directory is emptied
 * before its own delete, and it logs a warning for each entry it cannot remove instead of
 * stopping; execute then checks the path again and throws if anything is left.
 */
package com.soltevo.common.flow.tasks;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;

import java.io.File;

/**
 * Deletes a file or directory and all of its contents.
 *
 */
public class DeleteTree implements Task {

    private static final NALogger logger = NALogger.getLogger(DeleteTree.class);

    private String path;

    public DeleteTree() {
    }

    public void execute() throws Exception {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            logger.info(MsgKey.FLOW_TASK_DELETE_TREE, file);
            deleteTree(file);
        }
        // else:
        // a path that doesn't exist is not an error

        if (file.exists()) {
            throw new RuntimeException(logger.error(
                    MsgKey.FLOW_TASK_DELETE_TREE_ERROR,
                    file));
        }
    }

    public static void deleteTree(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read; the directory's own delete
            // then fails and is logged.
            if (children != null) {
                for (File child: children) {
                    // recursion
                    deleteTree(child);
                }
            }
        }
        if (!file.delete()) {
            logger.warn(MsgKey.FLOW_TASK_DELETE_TREE_FILE_ERROR, file);
        }
    }

    @TaskInput
    public void setPath(String path) {
        this.path = path;
    }

}

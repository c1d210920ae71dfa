package com.soltevo.common.flow.tasks;

import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;

import java.io.File;

public class DeleteTree implements Task {
    private static final NALogger logger = NALogger.getLogger(DeleteTree.class);
    private String path;
    
    @Override
    public void execute() throws Exception {
        // A null path is a no-op rather than an error.
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            logger.info(MsgKey.FLOW_TASK_DELETE_TREE, file);
            DeleteTree.deleteTree(file);
        }
        // deleteTree only warns on each entry it cannot delete, so this final check turns anything
        // left behind into a failure.
        if (file.exists()) {
            throw new RuntimeException(logger.error(MsgKey.FLOW_TASK_DELETE_TREE_ERROR, file));
        }
    }
    
    public static void deleteTree(File file) {
        if (file.isDirectory()) {
            // Children go first because File.delete() fails on a directory that still has entries.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
        }
        if (!file.delete()) {
            logger.warn(MsgKey.FLOW_TASK_DELETE_TREE_FILE_ERROR, file);
        }
    }

    /**
     * @param path the path to set
     */
    @TaskInput
    public void setPath(String path) {
        this.path = path;
    }
}

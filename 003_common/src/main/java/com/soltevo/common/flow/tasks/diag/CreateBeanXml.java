/*
 * Path and bean arrive as task inputs and filename through its setter; all three must be set
 * before execute, though the asserts check this only when assertions are enabled. An existing file
 * of that name is overwritten, since FileOutputStream truncates it.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Serializes a java bean into xml using {@link XMLEncoder} and writes the
 * xml to a file.
 */
public class CreateBeanXml implements Task {

    private static final NALogger logger = NALogger.getLogger(CreateBeanXml.class);

    private String path;

    private String filename;

    private Object bean;

    public CreateBeanXml() {

    }

    @Override
    public void execute() throws Exception {
        assert path != null;
        assert filename != null;
        assert bean != null;
        File file = new File(path, filename);
        logger.info(MsgKey.FLOW_TASK_DIAG_CREATE_BEAN_XML, bean.getClass().getName(), file);
        // The directory named by path must already exist, or FileOutputStream throws
        // FileNotFoundException and the task fails.
        XMLEncoder enc = new XMLEncoder(new FileOutputStream(file));
        enc.writeObject(bean);
        enc.close();
    }

    @TaskInput
    public void setBean(Object bean) {
        this.bean = bean;
    }

    @TaskInput
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param filename the filename to set
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

}

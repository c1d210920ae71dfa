/*
 * Writes one object to an XML file with java.beans.XMLEncoder, at the directory and file name set
 * before execute runs. The flow supplies bean and path as task inputs, while filename has no
 * TaskInput marker and is set only through its plain setter.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.logging.NALogger;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Create an XML file of a specific bean.
 */
public class CreateBeanXml implements Task {

    private static final NALogger logger = NALogger.getLogger(CreateBeanXml.class);

    private String path;
    private String filename;
    private Object bean;

    @Override
    public void execute() throws Exception {
        // These checks run only when the JVM has assertions enabled; without them a null value
        // reaches the File and encoder calls below.
        assert path != null;
        assert filename != null;
        assert bean != null;

        // Example: path /tmp/deploy_42_diag and filename cfg.xml give /tmp/deploy_42_diag/cfg.xml,
        // and an existing file of that name is truncated by FileOutputStream.
        File f = new File(this.path, this.filename);

        logger.info(MsgKey.FLOW_TASK_DIAG_CREATE_BEAN_XML, bean.getClass().getName(), f);
        XMLEncoder enc = new XMLEncoder(new FileOutputStream(f));
        enc.writeObject(bean);
        // Closing the encoder writes out the end of the XML document and closes the file stream.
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

    public void setFilename(String filename) {
        this.filename = filename;
    }
}

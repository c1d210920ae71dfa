package com.soltevo.common.flow.tasks;

import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.Task;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.MessageKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.StringUtils;

import java.util.List;

/**
 * Log is a task implementation allowing a workflow to use the {@link NALogger} infrastructure. 
 * 
 * The Log class takes the fully qualified class of the {@link MessageKey} as well as the log level to use.
 * It is also expecting a message key for the associated message key class.  A list of message arguments can
 * also be injected.
 *
 */
public class Log implements Task {
    private static final NALogger LOGGER = NALogger.getLogger(Log.class);
    
    protected String                           logLevel;
    protected String                           messageKeyClass;
    protected String                           messageKey;
    protected List<String>                     messageArgs;
    protected Class<? extends MessageKey>      classForMessageKeyClass;
    
    /** {@inheritDoc} */
    @Override
    public void execute() throws Exception {
        if(!validate()) {
            // We already would have logged an error why we cannot
            // execute this task, but let's log that we aren't executing anymore.
            LOGGER.error(MsgKey.FLOW_TASK_LOG_ERROR);
            return;
        }
        // Depends on validate() having set classForMessageKeyClass on the line before this one in
        // execute().
        MessageKey msgKeyEnum = ClassUtils.createObject(getClassForMessageKeyClass(), getMessageKey());
        
        // validate() only checks that the level is not blank, so the level name is first
        // interpreted here.
        LogLevel level = LogLevel.valueOf(getLogLevel());
        
        Object[] args = null;
        // Not a great copy of the list into an array, but the Logger is designed to handle the Object[] format.
        if(null != getMessageArgs()) {
            args = new Object[getMessageArgs().size()];
            for(int i=0; i < args.length; i++) {
                args[i] = getMessageArgs().get(i);
            }
        }
        
        LOGGER.log(level, msgKeyEnum, args);
    }
    
    /**
     * Called by execute() to assure the required information is present for this
     * task to execute.
     *  
     * Once this task is validated, the classForMessageKeyClass is set for execute() to use.
     * @return true if the task can execute
     */
    protected boolean validate() {
        // Every blank field is warned about before returning, so one run reports all missing
        // settings at once.
        boolean validated = true;
        
        if(StringUtils.isBlank(getLogLevel())) {
            LOGGER.warn(MsgKey.FLOW_TASK_LOG_ERROR_MISSING_LOG_LEVEL);
            validated = false;
        }
        
        if(StringUtils.isBlank(getMessageKeyClass())) {
            LOGGER.warn(MsgKey.FLOW_TASK_LOG_ERROR_MISSING_MESSAGE_KEY_CLASS);
            validated = false;
        }
        
        if(StringUtils.isBlank(getMessageKey())) {
            LOGGER.warn(MsgKey.FLOW_TASK_LOG_ERROR_MISSING_MESSAGE_KEY);
            validated = false;
        }
        
        // If we aren't validated, then we don't need to continue validating.
        if(!validated) {
            return validated;
        }
        
        // Do specific validation on the message key class and set if correct (valid class).
        try {
            Class<?> clazz = Class.forName(getMessageKeyClass());
            // The enum check and the MessageKey check both run, so both errors can be logged for
            // one class.
            if(!clazz.isEnum()) {
                LOGGER.error(MsgKey.FLOW_TASK_LOG_ERROR_CLASS_NOT_AN_ENUM, getMessageKeyClass());
                validated = false;
            }
            if(!ClassUtils.typeAssignableFrom(MessageKey.class, clazz)) {
                LOGGER.error(MsgKey.FLOW_TASK_LOG_ERROR_NOT_MESSAGE_KEY_CLASS, getMessageKeyClass());
                validated = false;
            } else {
                // Set even when the enum check above failed. execute() uses it only when validate
                // returns true.
                setClassForMessageKeyClass(clazz.asSubclass(MessageKey.class));
            }
        } catch (ClassNotFoundException e) {
            // An unloadable class is logged as a warning with the exception and makes validation
            // fail.
            LOGGER.warn(MsgKey.FLOW_TASK_LOG_ERROR_CANNOT_LOAD_CLASS, e, getMessageKeyClass());
            validated = false;
        }
        
        return validated;
    }

    /**
     * @return the logLevel
     */
    protected String getLogLevel() {
        return logLevel;
    }

    /**
     * @param logLevel the logLevel to set
     */
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }
    
    /**
     * @return the messageKeyClass
     */
    protected String getMessageKeyClass() {
        return messageKeyClass;
    }

    /**
     * @param messageKeyClass the messageKeyClass to set
     */
    public void setMessageKeyClass(String messageKeyClass) {
        this.messageKeyClass = messageKeyClass;
    }

    /**
     * @return the messageKey
     */
    protected String getMessageKey() {
        return messageKey;
    }

    /**
     * @param messageKey the messageKey to set
     */
    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * @return the messageArgs
     */
    protected List<String> getMessageArgs() {
        return messageArgs;
    }

    /**
     * @param messageArgs the messageArgs to set
     */
    public void setMessageArgs(List<String> messageArgs) {
        this.messageArgs = messageArgs;
    }

    /**
     * @return the classForMessageKeyClass
     */
    protected Class<? extends MessageKey> getClassForMessageKeyClass() {
        return classForMessageKeyClass;
    }

    /**
     * @param classForMessageKeyClass the classForMessageKeyClass to set
     */
    protected void setClassForMessageKeyClass(Class<? extends MessageKey> classForMessageKeyClass) {
        this.classForMessageKeyClass = classForMessageKeyClass;
    }
}

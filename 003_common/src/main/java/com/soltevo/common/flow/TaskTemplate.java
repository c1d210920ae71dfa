package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.StringUtils;

/**
 * A TaskTemplate represents a pointer to a class implementation for every {@code <task>}
 * element in the flow.xml configuration file.  Task templates define the kind
 * of task, not the instance.
 * 
 * 
 * @see TaskInstanceTemplate
 * @see Task
 */
class TaskTemplate {
    private static final NALogger logger = NALogger.getLogger(TaskTemplate.class);
    private String name;
    private Class<? extends Task> taskClass;
    
    /**
     * Create an instance of a task from the given task class's qualified name
     * 
     * @param name - Explicit name for operation; if empty or null, the className is used instead
     * @param className - fully qualified classname
     */
    TaskTemplate(String name, String className) {
        // The loader that loaded TaskTemplate is used to resolve the task class.
        this(name, className, TaskTemplate.class.getClassLoader());
    }

    /**
     * This constructor exists for those cases where you want to provide
     * a custom class loader while bootstrapping Flow.
     */
    @SuppressWarnings("unchecked")
    TaskTemplate(String name, String className, ClassLoader loader) {
        // An empty or null name is derived from the class name, for example "com.x.FooTask"
        // becomes "fooTask".
        if (StringUtils.isEmpty(name)) {
            this.name = StringUtils.initialLowerCase(ClassUtils.extractUnqualifiedClassName(className));
        } else {
            this.name = name;
        }
        // Loading fails at configuration time when the class is missing, is not a Task, or has no
        // public no-argument constructor. getConstructor() only finds public constructors.
        try {
            Class<?> tmpClass = loader.loadClass(className);
            if (!(Task.class.isAssignableFrom(tmpClass)))
                throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_NOT_TASK, this.name, className));
            // This unchecked cast is guarded by the isAssignableFrom test above.
            taskClass = (Class<? extends Task>) tmpClass;
            
            // Does this class meet our requirement of a no-argument constructor?
            tmpClass.getConstructor();
        } catch (ClassNotFoundException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_NOT_FOUND, this.name, className));
        } catch (SecurityException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_ERROR_LOADING_CONFIGURATION, e), e);
        } catch (NoSuchMethodException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_MISSING_CONSTRUCTOR, this.name, className));
        }
        
    }
    
    /**
     * Retrieve the name given to this task; if no explicit name was supplied,
     * it is derived from the unqualified class name.
     * 
     * @return This task's name
     */
    public String getName() { return name; }
    
    /**
     * Retrieves the taskClass of the Task wrapped by this TaskTemplate
     * @return taskClass of the Task referenced by this TaskTemplate
     */
    public Class<? extends Task> getTaskClass() { return taskClass; }
}

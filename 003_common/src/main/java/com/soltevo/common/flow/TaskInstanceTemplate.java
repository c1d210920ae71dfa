package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.xmlbeans.InputParameterType;
import com.soltevo.common.flow.xmlbeans.OutputParameterType;
import com.soltevo.common.flow.xmlbeans.TaskType;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.StringUtils;
import com.soltevo.common.util.fault.FaultInjectionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A TaskInstance represents a single task within a flow.  There can be multiple instances of
 * a single task in role within the flow but each instance has its own register values and
 * execution context.
 * 
 * 
 * @see TaskTemplate
 * @see Task
 */
class TaskInstanceTemplate implements ExecutionStep {
    private static final NALogger logger = NALogger.getLogger(TaskInstanceTemplate.class);

    /** Back pointer to the frame that contains this instance */
    private final StackFrameTemplate stackFrame;
    
    /** The Task we will be instantiating */
    private TaskTemplate task;
    
    /** The failure strategy to use if exceptions are thrown */
    private FailureStrategy failureStrategy = FailureStrategy.IMMEDIATE;

    /** The input parameters we'll populate the task with before execution */
    private Set<InputParameter> inputs = new HashSet<InputParameter>();

    /** The output parameters we'll grab from the task after execution */
    private Set<OutputParameter> outputs = new HashSet<OutputParameter>();
    
    /**
     * All input and output mappings are resolved here, once, while the template is built. Any
     * unknown task type, missing register, getter or setter fails with a FlowException before the
     * task ever runs.
     */
    TaskInstanceTemplate(EngineConfiguration engineConfig, StackFrameTemplate stackFrameTemplate, TaskType xml) {
        // Setup the task instance template
        stackFrame = stackFrameTemplate;
        
        // Store off the task this instance represents
        task = engineConfig.getTaskTemplate(xml.getType());
        
        // We need to check if the task was defined; if it wasn't, we're going nowhere
        if (task == null)
            throw new FlowException(logger.error(MsgKey.FLOW_TASK_NOT_FOUND, xml.getType(), stackFrameTemplate.toString()));
        
        // Setup our failure strategy for this task
        failureStrategy = FailureStrategy.valueOf(xml.getFailureStrategy());
        
        // Identify what we'll need to do to populate the input fields on the task class
        for (InputParameterType input: xml.getInputList()) {
            // Setter method is required for all cases we map inputs
            List<Method> setters = ClassUtils.findSetterMethod(task.getTaskClass(), input.getName());
            // An empty literal value means the input is read from a register. If no register
            // attribute is given, the input's own name is used as the register name.
            InputParameter param = null;
            // Determine if this is a value or register mapping
            if (StringUtils.isEmpty(input.getStringValue())) {
                // We are mapping to a register, so we need to find it
                Method path[] = null;
                // The first dot-separated segment names the register and each later segment is a
                // property on it. For example, "a.b.c" reads register "a" and then calls getB()
                // and getC() in that order.
                String registerPath[] = StringUtils.coalesce(input.getRegister(), input.getName()).split("\\.");
                String registerName = registerPath[0];
                RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(registerName);
                if (register == null)
                    throw new FlowException(logger.error(MsgKey.FLOW_INPUT_REGISTER_NOT_DEFINED, registerName, task.getName()));
                Type registerType = register.getType();
                // If the get passed in is something like "deviceIdentifier.ip-address"
                // then the "deviceIdentifier.ip-address" describes the *path* to the value
                // in the register. Use this path to derive a set of "getter()" methods 
                // which will be invoked to retrieve the value
                if (registerPath.length > 1) {
                    // The path holds one getter per segment after the register name, so a register
                    // path of length 3 gives 2 getters.
                    path = new Method[registerPath.length-1];
                    for (int i = 1; i < registerPath.length; i++) {
                        Class<?> clazz = ClassUtils.extractImmediateClass(registerType);
                        Method m = ClassUtils.findGetterMethod(clazz, registerPath[i]);
                        if (m == null)
                            throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_NOT_FOUND, registerPath[i], registerName));
                        // The type is carried forward so the next segment is looked up on the type
                        // this getter returns. The final type then chooses the setter.
                        registerType = ClassUtils.extractFieldTypeFromBeanMethod(m);
                        path[i-1] = m;
                    }
                }
                // The setter is chosen by type compatibility with the final register or property
                // type, so overloaded setters are told apart. The first compatible one in list
                // order is used.
                Method setter = findSetterForType(setters, registerType);
                if (setter == null)
                    throw new FlowException(logger.error(MsgKey.FLOW_INPUT_SETTER_NOT_FOUND, task.getName(), input.getName(), registerType));
                param = new InputRegisterParameter(setter, register, path);
                logger.internal("Mapping input " + input.getName() + " => " + register.toString());
            } else {
                // We are mapping to a value
                if (setters.size() != 1)
                    throw new FlowException(logger.error(MsgKey.FLOW_INPUT_DEFAULT_SETTER_NOT_FOUND, task.getName(), input.getName()));
                // A literal value has no type of its own, so exactly one setter is required. The
                // text is converted to that setter's parameter type once, at build time.
                Type t = ClassUtils.extractFieldTypeFromBeanMethod(setters.get(0));
                Object inputValue = ClassUtils.createObject((Class<?>)t, input.getStringValue());
                param = new InputValueParameter(setters.get(0), inputValue);
                logger.internal("Mapping input " + input.getName() + " => \"" + inputValue + "\"");
            }
            // Inputs are applied in the set's iteration order, not in the order they appear in the
            // XML.
            inputs.add(param);
        }

        // Identify what we'll need to do to retrieve the output fields from the task class
        for (OutputParameterType output: xml.getOutputList()) {
            // The output name always selects the getter on the task. The register attribute, when
            // present, only changes which register receives the value.
            String registerName = StringUtils.coalesce(output.getRegister(), output.getName());
            RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(registerName);
            if (register == null)
                throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REGISTER_NOT_DEFINED, registerName, task.getName()));
            Method getter = ClassUtils.findGetterMethod(task.getTaskClass(), output.getName());
            OutputParameter param = null;
            // A direct type match takes precedence. Only when it fails is the register checked as
            // a generic collection whose element type accepts the getter's result, and then the
            // value is appended instead of replacing the register.
            if (getter != null && ClassUtils.typeAssignableFrom(register.getType(), getter.getGenericReturnType())) {
               // The data type of the property matches the data type of the register; everything 
               // is good.  Just map the returned value to the designated register
               param = new BaseOutputParameter(getter, register);
            } else if (getter != null && ClassUtils.isGenericCollection(register.getType()) &&
                    ClassUtils.typeAssignableFrom(((ParameterizedType)register.getType()).getActualTypeArguments()[0], getter.getGenericReturnType())) {
                    // The assigned register is a collection, and the type of getter we've found is 
                    // assignable to the generic object this collection can take, so we're good.
                    // We will need to gather the output values for each task in this collection
                param = new CollectionOutputParameter(getter, register);
            } else {
                // This is also reached when no getter exists at all.
                throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_GETTER_NOT_FOUND, task.getName(), output.getName(), register.getType()));
            }
            // Outputs are collected in the set's iteration order.
            outputs.add(param);
            logger.internal("Mapping output " + output.getName() + " => " + register.toString());
        }
    }
    
    /**
     * Package level getter-method to provide access to the underlying task template executed by this step.
     * @return The task template executed by this step.
     */
    TaskTemplate getTask() { return task; }
    
    /**
     * Update the currently configured FailureStrategy to the one provided.
     * @param strategy New FailureStrategy to evaluate and execute from this point
     *      forward.  The old FailureStrategy will be discarded.
     */
    protected void setFailureStrategy(FailureStrategy strategy) {
        failureStrategy = strategy;
    }

    /**
     * Returns the first setter whose first parameter type accepts fieldType, or null when none
     * does.
     */
    private Method findSetterForType(List<Method> setters, Type fieldType) {
        for (Method m: setters) {
            Type methodType = m.getGenericParameterTypes()[0];
            if (ClassUtils.typeAssignableFrom(methodType, fieldType)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Execute the step.
     */
    public void execute(StackFrame stackFrame) throws Exception {
        // The order is: a fresh task object, all inputs set, execute, then all outputs. Outputs
        // are written only when execute and every input setter succeed.
        logger.internal("Executing task %s", task.getName());
        try {
            // First we need to create an instance of the task object represented 
            // by this operation template
            Task taskInstance = getTaskInstance(stackFrame.getContext());
            for (InputParameter input: inputs) {
              input.setInput(taskInstance, stackFrame);
            }
            taskInstance.execute();
            for (OutputParameter output: outputs) {
                output.setOutput(taskInstance, stackFrame);
            }
        } catch (InstantiationException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_TASK_REFLECTION_EXCEPTION, e, task.getName()), e);
        } catch (IllegalAccessException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_TASK_REFLECTION_EXCEPTION, e, task.getName()), e);
        } catch (RetryableException e) {
            throw e;
        } catch (Exception e) {
            // Update the failure strategy based on the supplied setting
            stackFrame.getContext().setFailureStrategy(FailureStrategy.max(stackFrame.getContext().getFailureStrategy(), failureStrategy));
            // IGNORE, CHECKPOINT and END log the failure and return normally, so the frame carries
            // on; only IMMEDIATE rethrows. Instantiation and access errors and RetryableException
            // never reach this block, so no strategy applies to them.
            if (failureStrategy == FailureStrategy.IGNORE) {
                logger.warn(MsgKey.FLOW_OPERATION_TASK_FAILURE_IGNORED, e, task.getName(), e.getLocalizedMessage());
            } else if (failureStrategy == FailureStrategy.CHECKPOINT || failureStrategy == FailureStrategy.END) {
                logger.error(MsgKey.FLOW_OPERATION_TASK_FAILURE_DELAYED, e, task.getName(), e.getLocalizedMessage());
            } else if (failureStrategy == FailureStrategy.IMMEDIATE) {
                // The context is forced to IMMEDIATE, whatever max() produced, before the
                // exception is rethrown.
                stackFrame.getContext().setFailureStrategy(FailureStrategy.IMMEDIATE);
                logger.error(MsgKey.FLOW_OPERATION_TASK_FAILURE, e, task.getName(), e.getLocalizedMessage());
                throw e;
            }
        }
    }

    /**
     * When fault injection is active, a task object is looked up first under the client request id
     * key, if there is one, and then under the operation name key. For example, request "r1" in
     * operation "op" gives {"flow.task.r1", "flow.task.op"}, and with no request id the array is
     * {"flow.task.op", null}.
     */
    private Task getTaskInstance(OperationContext context) throws InstantiationException, IllegalAccessException {
        String keyPrefix = "flow.task.";
        Class<? extends Task> clazz = task.getTaskClass();
        Task taskObj = null;
        if (FaultInjectionManager.isActive()) {
            String[] keys = new String[2];
            int index = 0;
            if (!StringUtils.isEmpty(context.getClientRequestId())) 
                keys[index++] = keyPrefix + context.getClientRequestId();
            keys[index++] = keyPrefix + context.getOperationTemplate().getName();
            taskObj = FaultInjectionManager.getInstance().createObject(clazz, keys);
        }
        // The fallback relies on the public no-argument constructor that TaskTemplate checks for.
        return (taskObj != null) ? taskObj : clazz.newInstance();
    }

    private abstract class InputParameter {
        protected Method setter;
        
        InputParameter(Method setter) {
            this.setter = setter;
        }
        
        public Method getSetter() { return setter; }

        /**
         * Reflection failures are wrapped in a FlowException. An exception thrown by the setter
         * itself arrives wrapped in an InvocationTargetException.
         */
        public void setInput(Task taskInstance, StackFrame context) {
            Exception ex = null;
            try {
                setter.invoke(taskInstance, getValue(context));
            } catch (IllegalArgumentException e) {
                ex = e;
            } catch (IllegalAccessException e) {
                ex = e;
            } catch (InvocationTargetException e) {
                ex = e;
            }
            if (ex != null)
                throw new FlowException(logger.error(MsgKey.FLOW_INPUT_REFLECTION_EXCEPTION, ex, setter, taskInstance.getClass()), ex);

        };
        
        protected abstract Object getValue(StackFrame context);

        public int hashCode() { return setter.hashCode(); }
    };
    
    private class InputValueParameter extends InputParameter {
        private Object obj;
        
        InputValueParameter(Method setter, Object obj) {
            super(setter);
            this.obj = obj;
        }
        
        protected Object getValue(StackFrame context) { return obj; }
    };

    private class InputRegisterParameter extends InputParameter {
        private RegisterTemplate register; 
        private Method propertyPath[];
        
        /**
         * When the caller passes a null Method array, propertyPath is null rather than empty,
         * which is why getValue checks for null.
         */
        InputRegisterParameter(Method setter, RegisterTemplate register, Method ... propertyPath) {
            super(setter);
            this.register = register; 
            this.propertyPath = propertyPath;
        }
        
        protected Object getValue(StackFrame context) {
            // The register is read at execution time, so the task sees whatever earlier steps in
            // this frame stored there.
            Object obj = context.getRegisterValue(register.getName());
            if (propertyPath != null) {
                for (Method m : propertyPath) {
                    Exception ex = null;
                    try {
                        obj = m.invoke(obj);
                    } catch (IllegalArgumentException e) {
                        ex = e;
                    } catch (IllegalAccessException e) {
                        ex = e;
                    } catch (InvocationTargetException e) {
                        ex = e;
                    }
                    if (ex != null) {
                        throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION, m.getName(), obj.getClass().getName()));
                    }
                }
            }
            return obj; 
        }
    }
    
    private abstract class OutputParameter {
        protected Method getter;
        protected RegisterTemplate register;
        
        OutputParameter(Method getter, RegisterTemplate register) {
            this.getter = getter;
            this.register = register;
        }

        abstract void setOutput(Task taskInstance, StackFrame context);

        public int hashCode() { return register.hashCode(); }
    };
    
    private class BaseOutputParameter extends OutputParameter {
        BaseOutputParameter(Method getter, RegisterTemplate register) {
            super(getter, register);
        }
        
        public void setOutput(Task taskInstance, StackFrame context) {
            Exception ex = null;
            try {
                Object obj = getter.invoke(taskInstance);
                context.setRegisterValue(register.getName(), obj);
            } catch (IllegalArgumentException e) {
                ex = e;
            } catch (IllegalAccessException e) {
                ex = e;
            } catch (InvocationTargetException e) {
                ex = e;
            }
            if (ex != null)
                throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REFLECTION_EXCEPTION, ex, getter, taskInstance.getClass()), ex);
        }
    };
    
    @SuppressWarnings("unchecked")
    private class CollectionOutputParameter extends OutputParameter {
        CollectionOutputParameter(Method getter, RegisterTemplate register) {
            super(getter, register);
        }
        
        /**
         * The register must already hold a collection; a null register is an error, not an
         * implicit creation. Each run appends one element, so repeated task instances accumulate
         * results in the same collection.
         */
        void setOutput(Task taskInstance, StackFrame context) {
            Exception ex = null;
            try {
                Object obj = getter.invoke(taskInstance);
                Collection<Object> collection = (Collection<Object>) context.getRegisterValue(register.getName());
                if (collection == null)
                    throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_COLLECTION_NOT_INITIALIZED, register.getName()));
                collection.add(obj);
            } catch (IllegalArgumentException e) {
                ex = e;
            } catch (IllegalAccessException e) {
                ex = e;
            } catch (InvocationTargetException e) {
                ex = e;
            }
            if (ex != null)
                throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REFLECTION_EXCEPTION, ex, getter, taskInstance.getClass()), ex);
        }
    };

    public String toString() {
        return task.getName();
    }
}

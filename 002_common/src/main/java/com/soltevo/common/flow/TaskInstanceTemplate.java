package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.StringUtils;
import com.soltevo.common.util.Utils;
import com.soltevo.common.xml.DOMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * This class implements a task template.
 */
class TaskInstanceTemplate implements ExecutionStep
{
   /** Logger for this class. */
   private static final NALogger logger = NALogger.getLogger(TaskInstanceTemplate.class);

   /** The stack frame template holding the registers. */
   private final StackFrameTemplate stackFrame;

   /** The class define the task to be executed. */
   private Class<? extends Task> task;

   /** The display name for this task. */
   private String displayName;

   /** The failure handling policy. */
   private FailureStrategy failureStrategy = FailureStrategy.IMMEDIATE;

   /** The guard for task execution. */
   private TaskGuard taskGuard;
   
   /** The map to the task inputs. */
   private Set<InputParameter> inputs = new HashSet<InputParameter>();

   /** The map to the task outputs. */
   private Set<OutputParameter> outputs = new HashSet<OutputParameter>();
   
   /** The task instance factory. */
   private TaskInstanceFactory taskInstanceFactory;
   
   /**
    * Constructor.
    * 
    * @param stackFrameTemplate The stack frame template holding the registers.
    * @param xml The DOM representation of the task from the flow XML document.
    * @param taskInstanceFactory The task instance factory.
    */
   TaskInstanceTemplate (StackFrameTemplate stackFrameTemplate, Node xml, TaskInstanceFactory taskInstanceFactory)
   {
      this.stackFrame = stackFrameTemplate;
      this.taskInstanceFactory = taskInstanceFactory;
      
      // The node name is the display name for this task.
      this.displayName = xml.getLocalName();

      // Load the class name.
      String className = DOMUtils.getAttribute(xml, "classname");
      // A blank classname is rejected before loading is attempted.
      if (StringUtils.isBlank(className))
      {
         throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_TASK_MISSING_CLASSNAME,
                                              xml.getNodeName()));
      }
      try
      {
         Class<?>cls = Class.forName(className);

         // Verify the class conforms to the interface.
         if (!Task.class.isAssignableFrom(cls))
         {
            throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_NOT_TASK,
                                                 xml.getNodeName(),
                                                 className));
         }
         // This cast is checked against Task just above, so it cannot fail here.
         this.task = cls.asSubclass(Task.class);

         // Verify there is a parameterless constructor.
         cls.getConstructor();
      }
      catch (ClassNotFoundException e)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_NOT_FOUND, xml.getNodeName(), className),
                                 e);
      }
      catch (SecurityException e)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_ERROR, e),
               e);
      }
      catch (NoSuchMethodException e)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_MISSING_CONSTRUCTOR,
                                              xml.getNodeName(),
                                              className),
                                 e);
      }

      // Load the failure strategy.
      String strategyName = DOMUtils.getAttribute(xml, "failureStrategy");
      if (strategyName != null)
      {
         failureStrategy = FailureStrategy.valueOf(strategyName);
      }

      // Add the inputs and outputs from the XML.
      for(Node child = xml.getFirstChild(); child != null; child = child.getNextSibling())
      {
         // Only Input and Output elements in the workflow namespace are mapped; text, comments and
         // other elements are ignored. The task class must already be loaded, because mapping
         // looks up its setters and getters.
         if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "Input"))
         {
            addInput(child);
         }
         else if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "Output"))
         {
            addOutput(child);
         }
      }

      // Setup the guard to determine whether this task should be executed. 
      initializeGuard(xml);
   }

   /**
    * Change the failure strategy.
    *
    * @param strategy The new strategy to use.
    */
   protected void setFailureStrategy(FailureStrategy strategy)
   {
      this.failureStrategy = strategy;
   }

   /**
    * Initialize the guard construct. Default is a guard that is always true
    * unless the task defines "if" or "unless" conditions.
    *
    * @param xml The XML element for the task.
    */
   private void initializeGuard(Node xml)
   {
      String ifRegisterName = DOMUtils.getAttribute(xml, "if");
      String unlessRegisterName = DOMUtils.getAttribute(xml, "unless");
      // Neither attribute being present gives the shared always-true guard.
      if (ifRegisterName == null && unlessRegisterName == null)
      {
         taskGuard = TRUE_TASK_GUARD;
         return;
      }

      // We have an if or an unless guard. Make sure we have exactly one guard defined.
      if (ifRegisterName != null && unlessRegisterName != null)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_TASK_SPECIFIES_BOTH_IF_AND_UNLESS_GUARDS,
                                              xml.getNodeName()));
      }

      // Now verify that the register exists in the context.
      String conditionRegisterName = ifRegisterName != null ? ifRegisterName : unlessRegisterName;
      // The register must be declared in the frame template, so a bad guard name fails when the
      // flow is loaded, not when it runs.
      RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(conditionRegisterName);
      if (register == null)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_TASK_GUARD_REGISTER_NOT_DEFINED,
                                              conditionRegisterName,
                                              task.getName()));
      }
      // The register must exist in the frame template, so a bad name fails at load time.
      boolean negate = (unlessRegisterName != null);
      taskGuard = new RegisterTaskGuard(register, negate);
   }

   /**
    * Add an input mapping to the task.
    *
    * @param node The DOM node defining the input mapping.
    */
   private void addInput(Node node)
   {
      // The simplest case is the name of the input is the same as the name of the register.
      String name = DOMUtils.getAttribute(node, "name");
      List<Method> setters = ClassUtils.findSetterMethod(task, name);

      // Otherwise, we need to get the mapped register name and a potential property path.
      // The separating character is the period '.'.
      InputParameter param = null;
      String inputValue = node.getTextContent().trim();
      if (StringUtils.isEmpty(inputValue))
      {
         Method[] path = null;
         // The register attribute defaults to the input name, and dots separate a property path.
         // For example, "reg.a.b" gives register "reg" and a path of two getters, a then b.
         String[] registerPath = StringUtils.coalesce(DOMUtils.getAttribute(node, "register"), name)
            .split("\\.");
         String registerName = registerPath[0];
         RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(registerName);
         if (register == null)
         {
            throw new FlowException(logger.error(MsgKey.FLOW_INPUT_REGISTER_NOT_DEFINED, registerName, task.getName()));
         }

         // Get the register type which is used to search for a setter method.
         // The setter method parameter type must be an assignable type.
         Type registerType = register.getType();
         // The path stays null when the name contains no dot.
         if (registerPath.length > 1)
         {
            // Determine the property path is valid. This will let the flow parsing fail quickly
            // rather than the parameter being operational.
            path = new Method[registerPath.length - 1];
            for (int i = 1; i < registerPath.length; i++)
            {
               // Each getter is looked up on the type returned by the previous step, so
               // registerType ends as the leaf property type that the setter must accept.
               Class<?> clazz = ClassUtils.extractImmediateClass(registerType);
               Method m = ClassUtils.findGetterMethod(clazz, registerPath[i]);
               if (m == null)
               {
                  throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_NOT_FOUND,
                                                       registerPath[i], registerName));
               }
               registerType = ClassUtils.extractFieldTypeFromBeanMethod(m);
               path[i - 1] = m;
            }
         }

         Method setter = findSetterForType(setters, registerType);
         if (setter == null)
         {
            throw new FlowException(logger.error(MsgKey.FLOW_INPUT_SETTER_NOT_FOUND,
                                                 task.getName(), name, registerType));
         }

         // The raw parameter class, not the generic type, decides whether collection handling
         // applies.
         Class<?> setterClass = setter.getParameterTypes()[0];
         if (ClassUtils.typeAssignableFromCollection(setterClass))
         {
            // input collections are a special case - there can be multiple
            // register instances with the same name
            param = getExistingInputParam(inputs, setter);
            if (null == param)
            {
               param = new CollectionInputRegisterParameter(setter, setterClass, path);
            }

            ((CollectionInputRegisterParameter)param).addRegister(register);
         }
         else
         {
            param = new InputRegisterParameter(setter, register, path);
         }

         logger.internal("Mapping input " + name + " => " + register.toString());
      }
      else
      {
         // A literal value needs exactly one setter of that name. Zero setters, or overloads that
         // make the target type ambiguous, are rejected.
         if (setters.size() != 1)
         {
            throw new FlowException(logger.error(MsgKey.FLOW_INPUT_DEFAULT_SETTER_NOT_FOUND, task.getName(), name));
         }
         
         // An earlier literal Input for the same setter is reused rather than replaced.
         param = getExistingInputParam(inputs, setters.get(0));
         
         Class<?> clazz = setters.get(0).getParameterTypes()[0];
         if (null == param)
         {
            Object inputObject = null;
            if (ClassUtils.typeAssignableFromCollection(clazz))
            {
               // The collection type is taken from the setter's parameter class.
               inputObject = ClassUtils.createCollection(clazz, inputValue);
            }
            else
            {
               inputObject = ClassUtils.createObject(clazz, inputValue);            
            }
            
            param = new InputValueParameter(setters.get(0), inputObject);
            
            logger.internal("Setting InputValueParameter method " + param.getSetter().toString() 
               + " with object " + inputObject);
         }
         else if (null == param.getValue(null))
         {
            logger.internal("Parameter " + param.getSetter().toString() + " has a null value");
         }
         else if (ClassUtils.typeAssignableFromCollection(param.getValue(null).getClass()))
         {
            // safe to cast here
            Collection<Object> temp = (Collection<Object>)param.getValue(null);
            logger.internal("Adding input " + name + " to existing list: " + param.getValue(null));
            // A second literal Input for the same collection setter appends its raw text to the
            // collection built from the first. For example, Input values "a" then "b" give a
            // collection holding both.
            temp.add(inputValue);
         }
         else
         {
            // For a non-collection setter, the first literal value is kept and later ones are only
            // logged.
            logger.internal("Failed to map input " + name + " with value " + inputValue);
         }
 
         logger.internal("Mapping input " + name + " => \"" + inputValue + "\"");
      }
      if (null != param)
      {
         inputs.add(param);
      }
   }

   /**
    * Add an output mapping to the task.
    *
    * @param node The DOM node defining the output mapping.
    */
   private void addOutput(Node node)
   {
      // We do not support mapping output properties into the task context. Only the entire object
      // can be mapped.
      String name = DOMUtils.getAttribute(node, "name");
      // With no register attribute, the output is written to the register that has the same name
      // as the output.
      String registerName = StringUtils.coalesce(DOMUtils.getAttribute(node, "register"), name);
      // Boolean.valueOf yields true only for "true" in any case, so a missing append attribute
      // means overwrite.
      boolean append = Boolean.valueOf(DOMUtils.getAttribute(node, "append"));

      // Verify the register is defined.
      RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(registerName);
      if (register == null)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REGISTER_NOT_DEFINED, registerName, task.getName()));
      }

      // Find the getter method for the output.
      Method getter = ClassUtils.findGetterMethod(task, name);
      // A getter without the TaskOutput annotation is not downcastable.
      TaskOutput taskOutput = (getter == null) ? null : getter.getAnnotation(TaskOutput.class);
      boolean downcastAllowed = (taskOutput == null) ? false : taskOutput.downcastable();
      OutputParameter param = null;
      if (getter != null)
      {
         // Test whether the output type is assignable to the register.
         if (append)
         {
            // Appending to a collection is special. The Java type of the output should be
            // assignable to the subtype of the collection. For example, an add to a
            // List<Integer> register would require the return type to be assignable
            // to Integer.
            if (ClassUtils.isGenericCollection(register.getType()))
            {
               // For appends, the register must be a parameterized collection whose first type
               // argument accepts the getter's return type. For example, a List<Integer> register
               // needs a getter assignable to Integer. A downcastable TaskOutput skips the type
               // check.
               if (downcastAllowed || 
                     ClassUtils.typeAssignableFrom(((ParameterizedType)register.getType()).getActualTypeArguments()[0], 
                                                   getter.getGenericReturnType()))
               {
                  param = new AppendOutputParameter(getter, register);
               }
            }
         }
         else
         {
            if (downcastAllowed ||
                ClassUtils.typeAssignableFrom(register.getType(), getter.getGenericReturnType()))
            {
               param = new BaseOutputParameter(getter, register);
            }
         }
      }
      // A missing getter, a non-collection append target and a type mismatch all end here with the
      // same error.
      if (param == null)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_GETTER_NOT_FOUND, 
                                              task.getName(), name, register.getType()));
      }
      outputs.add(param);

      logger.internal("Mapping output " + name + " => " + register.toString());
   }

   /**
    * Determine whether a setter has a parameter type that is assignable from the field type.
    * If so, then it is a match to the field type. A setter taking a collection also matches.
    *
    * @param setters List of {@link Method} setter method to search.
    * @param fieldType The type of the field to assign.
    * @return The first matching {@link Method} setter method, or null.
    */
   private Method findSetterForType(List<Method> setters, Type fieldType)
   {
      for(Method m : setters)
      {
         Type methodType = m.getGenericParameterTypes()[0];
         if (ClassUtils.typeAssignableFrom(methodType, fieldType))
         {
            return m;
         }
         
         // Accept any setter taking a collection.
         Class<?> methodClass = m.getParameterTypes()[0];
         // A collection setter matches whatever the field type is, because
         // CollectionInputRegisterParameter flattens the values at run time. The first setter in
         // list order that matches wins.
         if (ClassUtils.typeAssignableFromCollection(methodClass))
         {
            return m;
         }
      }
      return null;
   }

   public void execute(StackFrame stackFrame) throws Throwable
   {
      // The guard is checked before any instance is created, so a skipped task writes no outputs.
      if (!taskGuard.evaluate(stackFrame))
      {
         logger.internal("Skipping task %s.", task.getName());
         return;
      }

      logger.internal("Executing task %s", task.getName());
      try
      {
         // A fresh task instance is created on every execution, while this template is shared.
         Task taskInstance = taskInstanceFactory.newTaskInstance(task, stackFrame.getContext());

         // Populate the inputs for the task.
         for(InputParameter input : inputs)
         {
            // Inputs and outputs are held in hash sets, so they are applied in no fixed order.
            input.setInput(taskInstance, stackFrame);
         }

         // Execute the task.
         taskInstance.execute();

         // Extract the outputs for the task.
         for(OutputParameter output : outputs)
         {
            output.setOutput(taskInstance, stackFrame);
         }
      }
      catch (InstantiationException e)
      {
         // Only construction failures from the factory are caught here, and they propagate without
         // touching the context's failure strategy.
         throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_TASK_REFLECTION_EXCEPTION,
                                              e, getDisplayName()),
                                 e);
      }
      catch (IllegalAccessException e)
      {
         throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_TASK_REFLECTION_EXCEPTION,
                                              e, getDisplayName()),
                                 e);
      }
      catch (RetryableException e)
      {
         // Retryable failures are passed up unchanged.
         throw e;
      }
      catch (Throwable t)
      {
         // Capture the higher failure strategy.
         stackFrame.getContext().setFailureStrategy(FailureStrategy.max(stackFrame.getContext().getFailureStrategy(),
                                                                        failureStrategy));

         // Execute the failure strategy mechanism.
         if (failureStrategy == FailureStrategy.IGNORE)
         {
            // The context strategy has already been raised to the higher of its own value and this
            // task's. For IGNORE the failure is only logged and the flow continues. Outputs of the
            // failed task are never written, because the output loop is inside the try.
            logger.warn(MsgKey.FLOW_OPERATION_TASK_FAILURE_IGNORED, t,
                  getDisplayName(), t.getLocalizedMessage());
         }
         else if (failureStrategy == FailureStrategy.CHECKPOINT ||
                  failureStrategy == FailureStrategy.END)
         {
            // The failure is logged but not thrown; later handling relies on the strategy recorded
            // in the context.
            logger.error(MsgKey.FLOW_OPERATION_TASK_FAILURE_DELAYED, t,
                  getDisplayName(), t.getLocalizedMessage());
         }
         else if (failureStrategy == FailureStrategy.IMMEDIATE)
         {
            stackFrame.getContext().setFailureStrategy(FailureStrategy.IMMEDIATE);
            logger.error(MsgKey.FLOW_OPERATION_TASK_FAILURE, t,
                  getDisplayName(), Utils.prettyString(t));

            // Propagate the failure.
            throw t;
         }
      }
   }

   /**
    * Search the existing inputs for a corresponding setter
    *
    * @param inputs The input parameters to search.
    * @param method The setter method to match.
    * @return matching inputparameter or null
    */
   private InputParameter getExistingInputParam(Set<InputParameter> inputs, Method method)
   {
      InputParameter parameter = null;

      for(InputParameter input : inputs)
      {
         // There is no break, so when several parameters share this setter the last one found
         // wins.
         if (input.getSetter().equals(method))
         {
            parameter = input;
         }
      }

      return parameter;
   }

   /**
    * Helper class to represent an input parameter mapping.
    */
   private abstract class InputParameter
   {
       /** The setter method. */
      protected Method setter;

      /**
       * Constructor.
       *
       * @param setter The setter method.
       */
      InputParameter(Method setter)
      {
         this.setter = setter;
      }

      /**
       * {@link #setter} (read-only property).
       *
       * @return {@link #setter}
       */
      public Method getSetter()
      {
         return setter;
      }

      /**
       * Set the input parameter from the context.
       *
       * @param taskInstance The {@link Task} instance where the input value is to be set.
       * @param context The {@link StackFrame} containing the input value from which it is
       *           got.
       */
      public void setInput(Task taskInstance, StackFrame context)
      {
         Exception ex = null;
         try
         {
            setter.invoke(taskInstance, getValue(context));
         }
         catch (IllegalArgumentException e)
         {
            ex = e;
         }
         catch (IllegalAccessException e)
         {
            ex = e;
         }
         catch (InvocationTargetException e)
         {
            ex = e;
         }

         if (ex != null)
         {
            throw new FlowException(logger.error(MsgKey.FLOW_INPUT_REFLECTION_EXCEPTION,
                                                 ex, setter, taskInstance.getClass()),
                                                 ex);
         }
      }

      /**
       * Extract the value of the input parameter from the stack frame.
       *
       * @param context The stack frame that will be used to query for a register value.
       * @return The value of the input parameter.
       */
      protected abstract Object getValue(StackFrame context);

      @Override
      public int hashCode()
      {
         // Hashing is by setter, but equals is inherited, so two parameters are equal only if they
         // are the same object. Duplicate setters are detected by getExistingInputParam, not by
         // the set.
         return setter.hashCode();
      }
   }

   /**
    * Helper class to represent an input parameter mapping with a fixed value.
    */
   private class InputValueParameter extends InputParameter
   {
      private Object obj;

      /**
       * Constructor.
       *
       * @param setter The setter method.
       * @param obj object to return value from
       */
      InputValueParameter(Method setter, Object obj)
      {
         super(setter);
         this.obj = obj;
      }

      @Override
      protected Object getValue(StackFrame context)
      {
         // The same object is passed to every task instance, so a change made by one task is seen
         // by later executions.
         return obj;
      }
   }

   /**
    * Helper class to represent an input parameter mapping with a register definition.
    */
   private class InputRegisterParameter extends InputParameter
   {
      /** The input {@link RegisterTemplate}. */
      private RegisterTemplate register;

      /**
       * An optional property path. These methods represent properties
       * call on the register value.
       */
      protected Method[] propertyPath;

      /**
       * Constructor.
       *
       * @param setter The setter method.
       * @param register The input {@link RegisterTemplate}.
       * @param propertyPath An optional property path call.
       */
      InputRegisterParameter(Method setter, RegisterTemplate register, Method... propertyPath)
      {
         super(setter);
         this.register = register;
         this.propertyPath = propertyPath;
      }

      @Override
      protected Object getValue(StackFrame context)
      {
         Object obj = context.getRegisterValue(register.getName());

         // Process the property path, if there is one.
         return getValueFromPropertyPath(obj);         
      }
      
      protected Object getValueFromPropertyPath(Object value)
      {
         // Process the property path, if there is one.
         if (propertyPath != null)
         {
            for(Method m : propertyPath)
            {
               Exception ex = null;
               try
               {
                  // Each getter is applied to the result of the previous one. A null intermediate
                  // value makes invoke throw NullPointerException, which is not caught here.
                  value = m.invoke(value);
               }
               catch (IllegalArgumentException e)
               {
                  ex = e;
               }
               catch (IllegalAccessException e)
               {
                  ex = e;
               }
               catch (InvocationTargetException e)
               {
                  ex = e;
               }

               if (ex != null)
               {
                  throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION,
                                                       m.getName(), value.getClass().getName()));
               }
            }
         }
         return value;
      }
   }
   /**
      Use instead of a standard InputRegisterParameter as we allow the mapping of multiple 
      registers to a collection input
    */
   private class CollectionInputRegisterParameter extends InputRegisterParameter
   {
         /** list of registertemplates with a matching type for the collection mapping */
      private Collection<RegisterTemplate> registers = new ArrayList<RegisterTemplate>();
      private Class<?> setterClass;

      CollectionInputRegisterParameter(Method setter, Class<?> setterClass, Method... propertyPath)
      {
         // The single-register field stays null; getValue is overridden to read from the registers
         // list instead.
         super(setter, null, propertyPath);
         this.setterClass = setterClass;
      }

      protected void addRegister(RegisterTemplate register)
      {
         registers.add(register);
      }

      @Override
      protected Object getValue(StackFrame context)
      {
        // to deal with generics - this must be potentially a list of lists, we will flatten is.
        Collection<Object> collection = (Collection<Object>) ClassUtils.createCollection(setterClass, null);

         for(RegisterTemplate register : registers)
         {
            Object obj = context.getRegisterValue(register.getName());
            obj = getValueFromPropertyPath(obj);

            // Null register values are skipped, and collection values are flattened one level. For
            // example, registers holding [1, 2] and 3 yield [1, 2, 3].
            if (obj != null)
            {
               if (ClassUtils.typeAssignableFromCollection(obj.getClass()))
               {
                  collection.addAll((Collection<Object>)obj);
               }
               else
               {
                  collection.add(obj);
               }
            }
         }

         return collection;
      }
   }

   /**
    * Base class representing an output parameter mapping.
    */
   private abstract class OutputParameter
   {
      /** The {@link Method} used to get the value from the {@link Task} instance. */
      protected Method getter;

      /** The register to output the value. */
      protected RegisterTemplate register;

      /**
       * Constructor.
       *
       * @param getter The getter method.
       * @param register The output {@link RegisterTemplate}.
       */
      OutputParameter(Method getter, RegisterTemplate register)
      {
         this.getter = getter;
         this.register = register;
      }

      /**
       * Set the output parameter into the context.
       *
       * @param taskInstance The {@link Task} instance containing the output value.
       * @param context The {@link StackFrame} where the output value is to be stored.
       */
      abstract void setOutput(Task taskInstance, StackFrame context);

      @Override
      public int hashCode()
      {
         return register.hashCode();
     }
   }

   /**
    * Helper class to represent an output parameter mapping.
    */
   private class BaseOutputParameter extends OutputParameter
   {
      BaseOutputParameter(Method getter, RegisterTemplate register)
      {
         super(getter, register);
      }

      @Override
      public void setOutput(Task taskInstance, StackFrame context)
      {
         Exception ex = null;
         try
         {
            Object obj = getter.invoke(taskInstance);
            // A null getter result is stored as is.
            context.setRegisterValue(register.getName(), obj);
         }
         catch (IllegalArgumentException e)
         {
            ex = e;
         }
         catch (IllegalAccessException e)
         {
            ex = e;
         }
         catch (InvocationTargetException e)
         {
            ex = e;
         }

         if (ex != null)
         {
            throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REFLECTION_EXCEPTION,
                                                 ex, getter, taskInstance.getClass()),
                                                 ex);
         }
      }
   }

   /**
    * Helper class to represent an output parameter mapping which appends to a
    * collection. The accumulator will be created if it doesn't already exist.
    */
   private class AppendOutputParameter extends OutputParameter
   {
      AppendOutputParameter(Method getter, RegisterTemplate register)
      {
         super(getter, register);
      }

      @SuppressWarnings("unchecked")
      @Override
      void setOutput(Task taskInstance, StackFrame context)
      {
         Exception ex = null;
         try
         {
            Object obj = getter.invoke(taskInstance);

            // Extract the collection from the register. If it does not exist yet,
            // then to create it.
            Collection<Object> collection = (Collection<Object>)context.getRegisterValue(register.getName());
            // The accumulator is created on the first append and stored back in the register, so
            // later appends within the same frame add to it.
            if (collection == null)
            {
               collection = (Collection<Object>)ClassUtils.createCollection(ClassUtils.extractImmediateClass(register.getType()), null); 
               context.setRegisterValue(register.getName(), collection);
            }

            // Add the getter method output value to the collection.
            if (obj != null && ClassUtils.typeAssignableFromCollection(obj.getClass()))
            {
               collection.addAll((Collection<Object>)obj);
            }
            else
            {
               collection.add(obj);
            }
         }
         catch (IllegalArgumentException e)
         {
            ex = e;
         }
         catch (IllegalAccessException e)
         {
            ex = e;
         }
         catch (InvocationTargetException e)
         {
            ex = e;
         }

         if (ex != null)
         {
            throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REFLECTION_EXCEPTION,
                                                 ex, getter, taskInstance.getClass()),
                                                 ex);
         }
      }
   }

 /**
    * Returns the display name of this {@link TaskInstanceTemplate}.
    *
    * @return {@link #displayName} (read-only property).
    */
   public String getDisplayName()
   {
      return displayName;
   }

   @Override
   public String toString()
   {
      return task.getName();
   }

   /**
    * A task guard that always allows the task to execute.
    */
   private static final TaskGuard TRUE_TASK_GUARD = new TaskGuard()
   {
      public boolean evaluate(StackFrame stackFrame)
      {
         return true;
      }
   };

   /**
    * This task guard implementation has a register whose value will be used to
    * determine whether to execute the associated task.
    */
   private class RegisterTaskGuard implements TaskGuard
   {
      /** Register instance to determine whether a task should be executed. */
      private RegisterTemplate register;

      /** A negation will result in an "unless" condition. Without a negation,
       * the condition becomes the "if" condition.
       */
      private boolean negate;

      /**
       * Constructor.
       *
       * @param register The {@link RegisterTemplate} this guard is associated with.
       * @param negate Whether the register value is negated.
       */
      private RegisterTaskGuard(RegisterTemplate register, boolean negate)
      {
         this.register = register;
         this.negate = negate;
      }

      public boolean evaluate(StackFrame stackFrame)
      {
         // Unboxing requires the register to hold a non-null Boolean: null throws
         // NullPointerException and any other type throws ClassCastException. The XOR applies the
         // negation: for "unless", true gives false and the task is skipped; for "if", true gives
         // true.
         boolean result = negate ^ (Boolean)stackFrame.getRegisterValue(register.getName());
         logger.internal("Task %s guard condition %s%s evaluates to %b.",
                         task.getName(), negate ? "!" : "", register, result);
         return result;
      }
   }

   /**
    * This interface defines a task guard.
    */
   private interface TaskGuard
   {
      /**
       * Determine whether the task should be executed.
       *
       * @param stackFrame The stack frame containing the data to determine whether
       * the task should execute or not.
       * @return true if the task should execute.
       */
      boolean evaluate(StackFrame stackFrame);
   }
}

/*
 * Turns one task element of a workflow definition into an executable step. The constructor
 * resolves and checks the task class, then reflects on the task's setters and getters against the
 * frame's register templates to build input mappings, output mappings and an optional register
 * guard. At run time execute consults the guard, has the factory create a fresh task, and pushes
 * each input into a setter from a literal or a register, optionally through a getter path. It then
 * runs the task and copies getter results back into registers. Failures other than reflection and
 * retry exceptions go through the step's failure strategy, which also raises the strategy recorded
 * on the operation context.
 */
package com.soltevo.common.flow;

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

/*
 * Execution step that instantiates a configured {@link Task}, maps its inputs from registers or
 * literal values, runs it and maps its outputs back into registers.
 */
class TaskInstanceTemplate implements ExecutionStep
{
	private static final NALogger logger = NALogger.getLogger(TaskInstanceTemplate.class);

	/**
	 * Register templates of the enclosing frame, used only while the constructor builds guards and
	 * mappings; execute works on the runtime frame passed to it, whose parameter shadows this
	 * name.
	 */
	private final StackFrameTemplate stackFrame;

	/**
	 * Resolved in the constructor before any child element is parsed, because addInput, addOutput
	 * and their error messages reflect on it.
	 */
	private Class<? extends Task> task;
	private String displayName;
	/**
	 * Stays IMMEDIATE unless the element's failureStrategy attribute or setFailureStrategy
	 * replaces it.
	 */
	private FailureStrategy failureStrategy = FailureStrategy.IMMEDIATE;
	private TaskGuard taskGuard;

	/**
	 * Hash sets give no fixed order, so execute applies inputs and copies outputs in an
	 * unspecified order.
	 */
	private Set<InputParameter> inputs = new HashSet<InputParameter>();
	private Set<OutputParameter> outputs = new HashSet<OutputParameter>();

	private TaskInstanceFactory taskInstanceFactory;

	TaskInstanceTemplate(StackFrameTemplate stackFrameTemplate, Node xml,
			TaskInstanceFactory taskInstanceFactory)
	{
		this.stackFrame = stackFrameTemplate;
		this.taskInstanceFactory = taskInstanceFactory;

		displayName = xml.getLocalName();
		String className = DOMUtils.getAttribute(xml, "classname");
		if (StringUtils.isBlank(className))
		{
			throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_TASK_MISSING_CLASSNAME, xml.getNodeName()));
		}
		try
		{
			// Loads the class by name and checks it is a Task. It then calls getConstructor with
			// no arguments, so a class lacking a public no-argument constructor is rejected at
			// configuration time instead of on first execution.
			Class<?> tmpClass = Class.forName(className);
			if (Task.class.isAssignableFrom(tmpClass))
			{
				task = tmpClass.asSubclass(Task.class);
			}
			else
			{
				throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_NOT_TASK, xml.getNodeName(), className));
			}
			tmpClass.getConstructor();
		}
		catch (ClassNotFoundException e)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_NOT_FOUND, xml.getNodeName(), className), e);
		}
		catch (SecurityException e)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_ERROR, e), e);
		}
		catch (NoSuchMethodException e)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_TASK_CLASS_MISSING_CONSTRUCTOR, xml.getNodeName(), className), e);
		}

		String failureStrategyName = DOMUtils.getAttribute(xml, "failureStrategy");
		if (failureStrategyName != null)
		{
			// valueOf needs the exact enum constant name and throws IllegalArgumentException for
			// any other text; an absent attribute keeps the current strategy.
			this.failureStrategy = FailureStrategy.valueOf(failureStrategyName);
		}

		// Only Input and Output elements in the workflow namespace are mapped; text, comments and
		// other elements are skipped. Document order matters for inputs sharing one setter, since
		// later ones merge into the earlier parameter.
		for (Node child = xml.getFirstChild(); child != null; child = child.getNextSibling())
		{
		    if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "Input"))
            {
                addInput(child);
            }
            else if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "Output"))
            {
                addOutput(child);
            }
		}

		// Runs after inputs and outputs are mapped; it needs the task class only for its error
		// message.
		this.initializeGuard(xml);
	}

	/**
	 * Overrides the strategy read from XML; it takes effect on the next failure handled by
	 * execute.
	 */
	protected void setFailureStrategy(FailureStrategy strategy)
	{
		this.failureStrategy = strategy;
	}

	/**
	 * Initializes a conditional guard for this task if one was specified as an XML attribute.
	 * Two type of guards are recognized in order to represent 'if' and 'unless' boolean guards.
	 * Conditional guards currently do not support boolean expressions, only single registers.
	 */
	private void initializeGuard(Node xml)
	{
		String ifRegisterName = DOMUtils.getAttribute(xml, "if");
		String unlessRegisterName = DOMUtils.getAttribute(xml, "unless");

		// No attribute means the always-true guard, both attributes together are rejected, and
		// otherwise exactly one of them names the register.
		if (ifRegisterName == null && unlessRegisterName == null)
		{
			taskGuard = TRUE_TASK_GUARD;
			return;
		}
		else if (ifRegisterName != null && unlessRegisterName != null)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_TASK_SPECIFIES_BOTH_IF_AND_UNLESS_GUARDS, xml.getNodeName()));
		}

		String conditionRegisterName = (ifRegisterName != null) ? ifRegisterName : unlessRegisterName;

		RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(conditionRegisterName);
		if (register == null)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_TASK_GUARD_REGISTER_NOT_DEFINED, conditionRegisterName, task.getName()));
		}
		// unless sets negate, so RegisterTaskGuard inverts the register's Boolean value.
		boolean negate = (unlessRegisterName != null);
		taskGuard = new RegisterTaskGuard(register, negate);
	}

	private void addInput(Node node)
	{
		String name = DOMUtils.getAttribute(node, "name");
		// All setters with this property name are collected; the register branch picks one by
		// type, while the literal branch demands exactly one.
		List<Method> setters = ClassUtils.findSetterMethod(task, name);

		InputParameter param = null;
		// Non-blank text content means a literal value; blank content means the value comes from a
		// register.
		String inputValue = node.getTextContent().trim();
		if (StringUtils.isEmpty(inputValue))
		{
			Method[] path = null;
			// The register attribute defaults to the input name and may be a dotted path. For
			// "order.customer.id" the register is order, and getters for customer and then id are
			// resolved in turn, each on the type returned by the previous one.
			String[] registerPath = StringUtils.coalesce(DOMUtils.getAttribute(node, "register"), name).split("\\.");
			String registerName = registerPath[0];
			RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(registerName);
			if (register == null)
			{
				throw new FlowException(logger.error(MsgKey.FLOW_INPUT_REGISTER_NOT_DEFINED, registerName, task.getName()));
			}

			Type registerType = register.getType();
			if (registerPath.length > 1)
			{
				path = new Method[registerPath.length - 1];
				for (int i = 1; i < registerPath.length; ++i)
				{
					Class<?> clazz = ClassUtils.extractImmediateClass(registerType);
					Method m = ClassUtils.findGetterMethod(clazz, registerPath[i]);
					if (m == null)
					{
						throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_NOT_FOUND, registerPath[i], registerName));
					}
					// After the loop registerType is the type of the last property, which is what
					// the setter must accept.
					registerType = ClassUtils.extractFieldTypeFromBeanMethod(m);
					path[i - 1] = m;
				}
			}
			// Setter choice uses the final resolved type, e.g. the type of id in the path above,
			// not the register's own type.
			Method setter = findSetterForType(setters, registerType);
			if (setter == null)
			{
				throw new FlowException(logger.error(MsgKey.FLOW_INPUT_SETTER_NOT_FOUND, task.getName(), name, registerType));
			}

			Class<?> setterClass = setter.getParameterTypes()[0];

			// Collection setters can be fed by several Input elements. The first creates the
			// parameter, and each later one with the same setter adds its register to it, so one
			// invocation receives all values.
			if (ClassUtils.typeAssignableFromCollection(setterClass))
			{
				param = getExistingInputParam(inputs, setter);

				if (null == param)
				{
					param = new CollectionInputRegisterParameter(setter, setterClass, path);
				}

				((CollectionInputRegisterParameter)param).addRegister(register);
			}
			else
			{
				// A scalar setter gets a new parameter bound to one register and its optional
				// getter path.
				param = new InputRegisterParameter(setter, register, path);
			}

			logger.internal("Mapping input " + name + " => " + register.toString());
		}
		else
		{
			// A literal has no type to choose between overloads, so the property must have exactly
			// one setter.
			if (setters.size() != 1)
			{
				throw new FlowException(logger.error(MsgKey.FLOW_INPUT_DEFAULT_SETTER_NOT_FOUND, task.getName(), name));
			}

			param = getExistingInputParam(inputs, setters.get(0));

			Class<?> clazz = setters.get(0).getParameterTypes()[0];

			if (null == param)
			{
				// The setter's parameter class decides how the text is converted: collection
				// classes go through createCollection, other classes through createObject.
				Object inputObject = null;
				if (ClassUtils.typeAssignableFromCollection(clazz))
				{
					inputObject = ClassUtils.createCollection(clazz, inputValue);
				}
				else
				{
					inputObject = ClassUtils.createObject(clazz, inputValue);
				}

				param = new InputValueParameter(setters.get(0), inputObject);
				logger.internal("Setting InputValueParameter method " +
						param.getSetter().toString() + " with object " + inputObject);
			}

			else if (null == param.getValue(null))
			{
				logger.internal("Parameter " + param.getSetter().toString() +
						" has a null value");
			}

			else if (ClassUtils.typeAssignableFromCollection(param.getValue(null).getClass()))
			{
				// A repeated literal for a collection setter is appended to the existing
				// collection as the raw trimmed text, without conversion, so the second Input
				// element's value lands as a String element.
				@SuppressWarnings("unchecked")
				Collection<Object> temp = (Collection<Object>)param.getValue(null);
				logger.internal("Adding input " + name + " to existing list: " + param.getValue(null));
				temp.add(inputValue);
			}

			else
			{
				// Reached when an earlier parameter for this setter holds a non-collection value;
				// the new literal is only logged and the earlier value stays.
				logger.internal("Failed to map input " + name + " with value " + inputValue);
			}
			logger.internal("Mapping input " + name + " => \"" + inputValue + "\"");
		}
		if (null != param)
		{
		    // Re-adding a parameter object already in the set leaves the set unchanged, so a
		    // merged parameter appears once.
		    inputs.add(param);
		}
	}


	private void addOutput(Node node)
	{
		String name = DOMUtils.getAttribute(node, "name");
		String registerName = StringUtils.coalesce(DOMUtils.getAttribute(node, "register"), name);
		// Boolean.valueOf yields true only for "true" ignoring case; a missing attribute gives
		// false.
		boolean append = Boolean.valueOf(DOMUtils.getAttribute(node, "append"));

		RegisterTemplate register = stackFrame.getRegisterInstanceTemplate(registerName);
		if (register == null)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REGISTER_NOT_DEFINED, registerName, task.getName()));
		}

		// Getter lookup uses the output name, not the register name, so one getter can feed a
		// differently named register.
		Method getter = ClassUtils.findGetterMethod(task, name);

		TaskOutput taskOutput =  getter == null ? null : getter.getAnnotation(TaskOutput.class);
		// A downcastable annotation skips both type checks below.
		boolean downcastAllowed = taskOutput != null && taskOutput.downcastable();

		// a null getter (no getter for the output name) leaves param null, which is a configuration error
		OutputParameter param = null;
		if (getter != null)
		{
		    if (append) // append to existing register
	        {
	            // register target type must be a collection of the task getter's return type
	            if (ClassUtils.isGenericCollection(register.getType()) &&
	                (downcastAllowed ||
	                    ClassUtils.typeAssignableFrom(((ParameterizedType)register.getType()).getActualTypeArguments()[0],
	                                                  getter.getGenericReturnType())))
	            {
	                param = new AppendOutputParameter(getter, register);
	            }
	        }
	        else
        	{
        	    // Simply copy over the task getter return value into the register,
        	    // unless downcasting is not allowed and type compatibility is violated.
        	    if (downcastAllowed ||
        	        ClassUtils.typeAssignableFrom(register.getType(), getter.getGenericReturnType()))
        	    {
        	        param = new BaseOutputParameter(getter, register);
        	    }
        	}
		}

		// Null here covers a missing getter, a register that is not a generic collection when
		// appending, or a type mismatch; all report the same message.
		if (param == null)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_GETTER_NOT_FOUND, task.getName(), name, register.getType()));
		}
		outputs.add(param);
		logger.internal("Mapping output " + name + " => " + register.toString());
	}

	/**
	 * Walks setters in list order and returns the first whose generic parameter accepts fieldType
	 * or whose parameter class is a collection, whichever comes first. A collection setter
	 * therefore matches any register type.
	 */
	private Method findSetterForType(List<Method> setters, Type fieldType)
	{
		for (Method m : setters)
		{
		    Type methodType = m.getGenericParameterTypes()[0];
			if (ClassUtils.typeAssignableFrom(methodType, fieldType))
			{
				return m;
			}
			Class<?> methodClass = m.getParameterTypes()[0];
			if (ClassUtils.typeAssignableFromCollection(methodClass))
			{
				return m;
			}
		}
		return null;
	}

	@Override
	public void execute(StackFrame stackFrame) throws Throwable
	{
		// The guard is checked before the task is created, so a skipped step builds no instance
		// and touches no register.
		if (!taskGuard.evaluate(stackFrame))
		{
			logger.internal("Skipping task %s.", task.getName());
			return;
		}

		logger.internal("Executing task %s", task.getName());
		try
		{
			// Each execution gets a fresh instance from the factory, so no task field values carry
			// over between runs.
			Task taskInstance = taskInstanceFactory.newTaskInstance(task, stackFrame.getContext());

			for (InputParameter input : inputs)
			{
				input.setInput(taskInstance, stackFrame);
			}

			// Outputs are copied only after execute returns; if the task throws, this step writes
			// no register.
			taskInstance.execute();

			for (OutputParameter output : outputs)
			{
				output.setOutput(taskInstance, stackFrame);
			}
		}
		catch (InstantiationException e)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_TASK_REFLECTION_EXCEPTION, e, getDisplayName()), e);
		}
		catch (IllegalAccessException e)
		{
			throw new FlowException(logger.error(MsgKey.FLOW_OPERATION_TASK_REFLECTION_EXCEPTION, e, getDisplayName()), e);
		}
		catch (RetryableException e) // re-throw
		{
			// This catch precedes the Throwable catch, so retryable failures pass through
			// unchanged and leave the context's failure strategy untouched.
			throw e;
		}
		catch (Throwable t)
		{
			// The context keeps whichever of its current strategy and this step's strategy
			// FailureStrategy.max returns. IGNORE, CHECKPOINT and END then return normally, so the
			// flow continues with the failure recorded on the context.
			stackFrame.getContext().setFailureStrategy(
					FailureStrategy.max(stackFrame.getContext().getFailureStrategy(), failureStrategy));
			if (failureStrategy == FailureStrategy.IGNORE)
			{
				logger.warn(MsgKey.FLOW_OPERATION_TASK_FAILURE_IGNORED, t, getDisplayName(), t.getLocalizedMessage());
			}
			else if (failureStrategy == FailureStrategy.CHECKPOINT || failureStrategy == FailureStrategy.END)
			{
				logger.error(MsgKey.FLOW_OPERATION_TASK_FAILURE_DELAYED, t, getDisplayName(), t.getLocalizedMessage());
			}
			else if (failureStrategy == FailureStrategy.IMMEDIATE)
			{
				// re-throw exception to be handled by the engine
				stackFrame.getContext().setFailureStrategy(FailureStrategy.IMMEDIATE);
				// IMMEDIATE is forced onto the context, and the original throwable is rethrown to
				// the engine.
				logger.error(MsgKey.FLOW_OPERATION_TASK_FAILURE, t, getDisplayName(), Utils.prettyString(t));
				throw t;
			}
		}
	}

	/**
	 * Scans every input and returns the last one whose setter equals method, or null when none
	 * does.
	 */
	private InputParameter getExistingInputParam(Set<InputParameter> inputs, Method method)
	{
		InputParameter parameter = null;
		for (InputParameter input : inputs)
		{
			if (input.getSetter().equals(method))
			{
				parameter = input;
			}
		}
		return parameter;
	}

	// abstract because some inputs may vary dynamically
	private abstract class InputParameter
	{
		/**
		 * The setter identifies a parameter in getExistingInputParam, and its hash places the
		 * parameter in the inputs set.
		 */
		protected Method setter;

		InputParameter(Method setter)
		{
			this.setter = setter;
		}

		public Method getSetter()
		{
			return setter;
		}

		/**
		 * Invokes the setter with getValue's result. An exception thrown by the setter itself
		 * arrives as InvocationTargetException and, like access and argument errors, is wrapped in
		 * a FlowException naming the setter and task class.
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
				throw new FlowException(logger.error(MsgKey.FLOW_INPUT_REFLECTION_EXCEPTION, ex, setter, taskInstance.getClass()), ex);
			}
		}

		protected abstract Object getValue(StackFrame context);

		@Override
		public int hashCode()
		{
			return setter.hashCode();
		}
	}

	private class InputValueParameter extends InputParameter
	{
		/**
		 * Converted once at configuration time; the same object is passed to every task instance.
		 */
		private Object obj;

		InputValueParameter(Method setter, Object obj)
		{
			super(setter);
			this.obj = obj;
		}

		@Override
		protected Object getValue(StackFrame context)
		{
			return obj;
		}
	}

	private class InputRegisterParameter extends InputParameter
	{
		private RegisterTemplate register;
		/**
		 * Null when no dotted path was given, so the register value is used as is.
		 */
		protected Method[] propertyPath;

		InputRegisterParameter(Method setter, RegisterTemplate register, Method... propertyPath)
		{
			super(setter);
			this.register = register;
			this.propertyPath = propertyPath;
		}

		@Override
		protected Object getValue(StackFrame context)
		{
			// Reads the live register value by name from the runtime frame, then follows the
			// getter path.
			Object obj = context.getRegisterValue(register.getName());
			return getValueFromPropertyPath(obj);
		}

		/**
		 * Applies each getter to the previous result, e.g. the order value, then getCustomer, then
		 * getId. Reflection failures become a FlowException naming the getter.
		 */
		protected Object getValueFromPropertyPath(Object value)
		{
			if (propertyPath != null)
			{
				for (Method m : propertyPath)
				{
					Exception ex = null;
					try
					{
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
						throw new FlowException(logger.error(MsgKey.FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION, m.getName(), value.getClass().getName()));
					}
				}
			}

			return value;
		}
	}

	private class CollectionInputRegisterParameter extends InputRegisterParameter
	{
		/**
		 * Holds registers in the order their Input elements appeared, which sets the order of
		 * values added to the built collection.
		 */
		private Collection<RegisterTemplate> registers = new ArrayList<RegisterTemplate>();
		private Class<?> setterClass;

		CollectionInputRegisterParameter(Method setter, Class<?> setterClass, Method... propertyPath)
		{
			// The inherited single register stays null; getValue is overridden to read every
			// register in registers instead.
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
			// Builds a new collection of the setter's class on every call, then adds each
			// register's value after the shared getter path. Collection values are flattened and
			// nulls skipped, so registers holding [1, 2], null and 3 give a list setter [1, 2, 3].
			Collection<Object> collection = ClassUtils.createCollection(setterClass, null);
			for (RegisterTemplate register : registers)
			{
				Object obj = context.getRegisterValue(register.getName());
				obj = getValueFromPropertyPath(obj);

				if (obj != null)
				{
					if (ClassUtils.typeAssignableFromCollection(obj.getClass()))
					{
						@SuppressWarnings("unchecked")
						Collection<Object> propertyPathCollection = (Collection<Object>)obj;
						collection.addAll(propertyPathCollection);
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

	private abstract class OutputParameter
	{
		protected Method getter;
		protected RegisterTemplate register;

		OutputParameter(Method getter, RegisterTemplate register)
		{
			this.getter = getter;
			this.register = register;
		}

		abstract void setOutput(Task taskInstance, StackFrame context);

		/**
		 * Output parameters hash by their target register.
		 */
		@Override
		public int hashCode()
		{
			return register.hashCode();
		}
	}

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
				// Overwrites the register with whatever the getter returns, null included.
				Object obj = getter.invoke(taskInstance);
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
				throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REFLECTION_EXCEPTION, ex, getter, taskInstance.getClass()), ex);
			}
		}
	}

	private class AppendOutputParameter extends OutputParameter
	{
		AppendOutputParameter(Method getter, RegisterTemplate register)
		{
			super(getter, register);
		}

		@Override
		void setOutput(Task taskInstance, StackFrame context)
		{
			Exception ex = null;
			try
			{
				// Each run mutates the collection already in the register, so results accumulate:
				// a list register holding [a] and a getter returning [b, c] end as [a, b, c].
				Object obj = getter.invoke(taskInstance);
				@SuppressWarnings("unchecked")
				Collection<Object> collection = (Collection<Object>)context.getRegisterValue(register.getName());
				// An empty register gets a new collection of the register's raw class, stored
				// before filling so the register holds the same object this method fills.
				if (collection == null)
				{
					collection =
						ClassUtils.createCollection(ClassUtils.extractImmediateClass(register.getType()), null);
					context.setRegisterValue(register.getName(), collection);
				}

				// A collection result is flattened into the register. Any other non-null value is
				// added as a single element.
				if (obj != null && ClassUtils.typeAssignableFromCollection(obj.getClass()))
				{
					@SuppressWarnings("unchecked")
					Collection<Object> cast = (Collection<Object>)obj;
					collection.addAll(cast);
				}
				else if (obj != null)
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
				throw new FlowException(logger.error(MsgKey.FLOW_OUTPUT_REFLECTION_EXCEPTION, ex, getter, taskInstance.getClass()), ex);
			}
		}
	}

	/**
	 * Local name of the task element, used to label failures in execute.
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public String toString()
	{
		return this.task.getName();
	}

	/**
	 * Shared always-true guard for steps with neither an if nor an unless attribute.
	 */
	private static final TaskGuard TRUE_TASK_GUARD = new TaskGuard()
	{
		public boolean evaluate(StackFrame stackFrame)
		{
			return true;
		}
	};

	private interface TaskGuard
	{
		boolean evaluate(StackFrame stackFrame);
	}

	private class RegisterTaskGuard implements TaskGuard
	{
		private RegisterTemplate register;
		private boolean negate;

		private RegisterTaskGuard(RegisterTemplate register, boolean negate)
		{
			this.register = register;
			this.negate = negate;
		}

		public boolean evaluate(StackFrame stackFrame)
		{
			// XOR with negate: if-guards pass when the register is true, unless-guards when it is
			// false. For example, unless with a true register gives true ^ true = false and the
			// step is skipped; the register must hold a Boolean.
			boolean result = negate ^ ((Boolean)stackFrame.getRegisterValue(register.getName()));
			logger.internal("Task %s guard condition %s%s evaluates to %b.", task.getName(), negate ? "!" : "", register, result);
			return result;
		}
	}
}

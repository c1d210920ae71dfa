package com.soltevo.common.cli;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.binding.BeanObjectBinding;
import com.soltevo.common.cli.binding.BindingContainer;
import com.soltevo.common.cli.binding.CommandBinding;
import com.soltevo.common.cli.binding.FieldBinding;
import com.soltevo.common.cli.binding.GlobalBindings;
import com.soltevo.common.cli.binding.ObjectBinding;
import com.soltevo.common.cli.binding.PrimitiveObjectBinding;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.Utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.cli2.Argument;
import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.DisplaySetting;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.OptionException;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.CommandBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.commandline.Parser;
import org.apache.commons.cli2.option.GroupImpl;
import org.apache.commons.cli2.validation.EnumValidator;

/**
 * Parses arguments based on annotated, command-specific methods and parameters.
 * 
 */
public class CliParser {

	private static final NALogger logger = NALogger.getLogger(CliParser.class);
	/** Parser used to parse CLI arguments */
	private Parser parser;
	/**
	 * Group containing the commands as CommandOptions<br>
	 * Each command "contains" a second group of sub-commands.
	 */
	private Group commandGroup;
	/** Map of the commands to the options built for them. */
	private Map<Command, org.apache.commons.cli2.option.Command> commandCodeMap = new HashMap<Command, org.apache.commons.cli2.option.Command>();

	/** List of @CliCommand methods that matched commands */
	private Set<CommandBinding> commandBindings;

	/** Map of commands and the Command objects */
	private Map<String, Command> commandNameMap = new HashMap<String, Command>();

	/** List of bindings for global options */
	private GlobalBindings globalBindings;

	/** List of global options */
	private ArrayList<String> globalOptions;

	/**
	 * Constructor taking arrays of Commands
	 * 
	 * @param commands
	 * @param commandContainerClass
	 */
	public CliParser(Command[] commands, Class<?> commandContainerClass) {

		commandBindings = new HashSet<CommandBinding>();
		CommandBuilder commandBuilder = new CommandBuilder();
		// Exactly one top-level command must appear on a command line.
		GroupBuilder commandGroupBuilder = new GroupBuilder().withMinimum(1)
				.withMaximum(1);

		// set up hash map of the commands
		for (Command cmd : commands) {
			commandNameMap.put(cmd.getName(), cmd);
		}

		// find all annotations on the methods
		// construct a map of CliCommand method so we can get them sorted right
		Map<Command, Set<Method>> methodMap = new HashMap<Command, Set<Method>>();
		for (Method method : commandContainerClass.getMethods()) {
			CliCommand cliCommand = method.getAnnotation(CliCommand.class);
			if (cliCommand != null) {
				Set<Method> methodSet = methodMap.get(commandNameMap
						.get(cliCommand.command()));
				if (methodSet == null) {
					methodSet = new HashSet<Method>();
					if (null != commandNameMap.get(cliCommand.command())) {
						methodMap.put(commandNameMap.get(cliCommand.command()),
								methodSet);
					} else {
						// The new set is never stored in the map, so methods naming an unknown
						// command are logged and then dropped.
						logger.internal("Failed to find command for annotation '"
								+ cliCommand.command() + "'");
					}
				}
				methodSet.add(method);
			}
		}

		/** For each CliCommand method per base command */
		for (Map.Entry<Command, Set<Method>> entry : methodMap.entrySet()) {

			// Do all methods
			Set<Method> methodSet = entry.getValue();
			Command cmd = entry.getKey();
			Set<CommandBinding> bindingsForCommand = new HashSet<CommandBinding>();

			GroupBuilder subCommandGroupBuilder = new GroupBuilder();

			/** If a method does not have a SubCommand, it's the top-level */
			Group rootCommandChildren = null;

			for (Method method : methodSet) {

				CommandBinding commandBinding = new CommandBinding();
				commandBinding.setMethod(method);
				commandBindings.add(commandBinding);
				bindingsForCommand.add(commandBinding);

				CliCommand cliCommand = method.getAnnotation(CliCommand.class);

				String commandName = cliCommand.command().toString();

				validateCommandLineToken(commandContainerClass, method,
						commandName);
				GroupBuilder methodCommandGroupBuilder = new GroupBuilder();

				/** Handle the parameters on the command */
				int parameterNumber = 0;
				for (Annotation[] parameterAnnotations : method
						.getParameterAnnotations()) {

					// The counter is incremented before use, so the number passed on is one past
					// the parameter's position: the first parameter gives 1.
					Class parameterClass = method.getParameterTypes()[parameterNumber++];

					for (Annotation parameterAnnotation : parameterAnnotations) {
						if (parameterAnnotation instanceof CliParameter) {
							CliParameter cliParameter = (CliParameter) parameterAnnotation;
							// a parameter
							String optionName = cliParameter.option();
							validateCommandLineToken(commandContainerClass,
									method, optionName);
							String argumentName = Utils.isEmpty(cliParameter
									.argumentName()) ? cliParameter.option()
									: cliParameter.argumentName();
							// The option name serves as both the short switch name and the
							// description.
							Option option = optionFromParameter(commandBinding,
									cliParameter.option(), cliParameter
											.option(), argumentName, "",
									cliParameter, parameterClass,
									parameterNumber, null);
							methodCommandGroupBuilder.withOption(option);
						}
					}
				}
				// now assemble the options into a subgroup
				Group subCommandChildren = methodCommandGroupBuilder.create();

				/** Map the subcommands */
				if (null == cmd.getSubCommands()
						|| cliCommand.subCommand().equals("none")) {
					// A none subCommand is valid here
					assert rootCommandChildren == null : "Can only have one method without a SubCommand per top-level Command";
					// A command without subcommands, or a method marked "none", supplies the
					// command's own options; the assertion allows only one such method per
					// command.
					rootCommandChildren = subCommandChildren;

					subCommandGroupBuilder.withOption(rootCommandChildren);

				} else {
					String subCommandName = cliCommand.subCommand();
					StringBuffer buffer = new StringBuffer();
					boolean isValid = false;
					// catch error for empty subcommand strings - the base one
					// is correct
					if (Utils.isEmpty(subCommandName)) {
						// An empty subcommand name is accepted without matching any listed
						// subcommand.
						isValid = true;
					}
					for (Command subCommand : cmd.getSubCommands()) {
						if (subCommand.getName().equals(subCommandName)) {
							isValid = true;
							break;
						} else {
							if (0 != buffer.length()) {
								buffer.append(" ");
							}
							buffer.append(subCommand.getName());
						}
					}
					// An unknown subcommand is only logged; the option below is still built under
					// that name. The buffer then lists every valid name separated by spaces, e.g.
					// "add delete".
					if (!isValid) {
						logger
								.error(MsgKey.CLI_BASE_REQUIRES_SUBCOMMAND,
										cmd.getName(), buffer.toString());
					}

					// associate the parameters to the corresponding subcommand
					org.apache.commons.cli2.option.Command subCommand = commandBuilder
							.withName(cliCommand.subCommand()).withChildren(
									subCommandChildren).create();
					subCommandGroupBuilder.withOption(subCommand);
					commandBinding.setSubCommand(subCommand);
				}
			}

			// The base command is created only after all its methods are processed, so bindings
			// get it in the loop below rather than inside the method loop.
			Group commandChildren = subCommandGroupBuilder.create();

			// build the command actually used
			org.apache.commons.cli2.option.Command command = commandBuilder
					.withName(cmd.getName()).withDescription("Command")
					.withChildren(commandChildren).create();

			for (CommandBinding commandBinding : bindingsForCommand) {
				commandBinding.setBaseCommand(command);
			}

			commandGroupBuilder.withOption(command);
			commandCodeMap.put(cmd, command);
		}

		// Build the group of commands
		commandGroup = commandGroupBuilder.create();

		GroupBuilder groupBuilder = new GroupBuilder();

		globalBindings = new GlobalBindings();

		/**
		 * this is the global bindings section - options not tied to a
		 * particular command
		 */

		// Get the global options
		// add each of the methods
		for (CommandBinding commandBinding : commandBindings) {
			// Every command binding shares this one GlobalBindings instance, so global values land
			// in the same object whichever command matches.
			commandBinding.setGlobalBindings(globalBindings);

		}

		// Global options come from @CliParameter on setters of the container class; only the first
		// parameter type is used, and -1 marks no method parameter position.
		for (Method method : commandContainerClass.getMethods()) {
			CliParameter cliParameter = method
					.getAnnotation(CliParameter.class);
			if (cliParameter != null) {
				assert method.getName().startsWith("set") : "Should only apply @CliParameter annotation to a set method";
				Class parameterClass = method.getParameterTypes()[0];
				String optionName = cliParameter.option();
				Option option = optionFromParameter(globalBindings, optionName,
						optionName, optionName, "", cliParameter,
						parameterClass, -1, method);
				groupBuilder.withOption(option);
			}
		}
		// Global options sit beside the command group in the outer group, so they may appear with
		// any command.
		groupBuilder.withOption(commandGroup);

		// Instantiate the parser to work on the group
		parser = new Parser();
		parser.setGroup(groupBuilder.create());
		// Must run after the global loop above, because it reads the field bindings that loop
		// adds.
		initGlobalOptions();
	}

	/**
	 * Return the CommandBinding for the compiled arguments
	 * 
	 * @param args
	 * @return a CommandBinding object
	 * @throws BindingException
	 */
	public CommandBinding parse(String[] args) throws OptionException,
			BindingException {
		CommandLine commandLine = parseIntoCommandLine(args);

		Set<String> subCommands = new HashSet<String>();

		// assume that any of the subcommands that match...
		for (CommandBinding commandBinding : commandBindings) {
			org.apache.commons.cli2.option.Command command = commandBinding
					.getBaseCommand();
			org.apache.commons.cli2.option.Command subCommand = commandBinding
					.getSubCommand();

			// First pass: a binding whose base command and subcommand both appear wins at once.
			// When only the base command appears, its subcommand name is collected for the error
			// message.
			if (subCommand != null && commandLine.hasOption(command)) {
				if (commandLine.hasOption(subCommand)) {
					commandBinding.setCommandLine(commandLine);
					return commandBinding;
				} else {
					subCommands.add(subCommand.getPreferredName());
				}
			}
		}

		// Second pass: fall back to the binding without a subcommand for a base command that
		// appears.
		for (CommandBinding commandBinding : commandBindings) {
			org.apache.commons.cli2.option.Command command = commandBinding
					.getBaseCommand();
			org.apache.commons.cli2.option.Command subCommand = commandBinding
					.getSubCommand();

			if (subCommand == null && commandLine.hasOption(command)) {
				commandBinding.setCommandLine(commandLine);
				return commandBinding;
			}
		}

		// Reached when nothing matched; the message names the first argument and the collected
		// subcommands, e.g. "[add, delete]".
		throw new BindingException(MessageBundle.localizeMessage(
				MsgKey.CLI_BASE_REQUIRES_SUBCOMMAND, args[0], subCommands
						.toString()));
	}

	/**
	 * Returns CommandLine for the parsed arguments
	 * 
	 * @param args
	 * @return CommandLine
	 * @throws OptionException
	 */
	protected CommandLine parseIntoCommandLine(String[] args)
			throws OptionException {
		// Global options are reordered behind all other arguments before cli2 sees them; the other
		// arguments keep their relative order.
		return parser.parse(moveGlobalOptionsToEnd(args));
	}

	/**
	 * Builds the list of global option switches from the global bindings.
	 * 
	 */
	private void initGlobalOptions() {

		StringBuffer globalOption = new StringBuffer(16);
		List<FieldBinding> fieldBindings = globalBindings.getFieldBindings();

		// Only created on the first call, so a later call appends to the same list.
		if (globalOptions == null) {
			globalOptions = new ArrayList<String>(fieldBindings.size());
		}
		for (FieldBinding fieldBinding : fieldBindings) {
			// Each switch is "-" plus the option name, e.g. option "v" gives "-v"; the buffer is
			// cleared for reuse after each one.
			globalOption.append('-');
			globalOption.append(fieldBinding.getObjectBinding()
					.getCliParameter().option());
			globalOptions.add(globalOption.toString());
			globalOption.delete(0, globalOption.length());
		}
	}

	private String[] moveGlobalOptionsToEnd(String[] args) {
		// With no arguments the result is an empty array.
		ArrayList<String> options = new ArrayList<String>(args.length);
		// start moving global options to end of args list.
		if (args.length > 0) {
			ArrayList<String> gOptions = new ArrayList<String>(globalOptions
					.size());
			// Allow for global values to be listed after global option and be
			// allowed.
			boolean consumeThroughNextNonSwitch = false;
			for (String arg : args) {

				// An argument moves to the end when it equals a global switch exactly or comes
				// after a global switch that takes a value.
				if (consumeThroughNextNonSwitch
						|| globalOptions.contains(arg)) {
					gOptions.add(arg);

					// A global option taking a value keeps moving arguments
					// to the end until the next non-switch argument.
					for (FieldBinding binding : globalBindings
							.getFieldBindings()) {
						if (arg.equals("-"
								+ binding.getObjectBinding().getCliParameter()
										.option())) {

							// A setter with more than one parameter, or with one that is not a
							// boolean, means the switch takes a value; boolean switches move
							// alone.
							if (1 < binding.getFieldSetter()
									.getParameterTypes().length) {
								consumeThroughNextNonSwitch = true;
							} else {
								for (Class<?> classType : binding
										.getFieldSetter().getParameterTypes()) {
									if (Boolean.class != classType
											&& boolean.class != classType) {
										consumeThroughNextNonSwitch = true;
									}
								}
							}
						}
					}
				} else {
					options.add(arg);
				}
				// The first moved argument not starting with "-" ends the value, e.g. "-g val cmd"
				// becomes "cmd -g val". A value starting with "-" does not end it, so the next
				// plain argument moves as well.
				if (consumeThroughNextNonSwitch && ! arg.startsWith("-")
						) {
					consumeThroughNextNonSwitch = false;
				} 
			}
			if (gOptions.size()>0) {
				options.addAll(gOptions);
			}
		}
		String[] returnOptions = new String[options.size()];
		for (int i=0;i<options.size();i++) {
			returnOptions[i]=options.get(i);
		}
		return returnOptions;
	}

	/**
	 * Return an option for the specified CliParameter
	 * 
	 * @param bindingContainer
	 * @param optionName
	 * @param optionDescription
	 * @param argumentName
	 * @param prefix
	 * @param cliParameter
	 * @param parameterClass
	 * @param parameterNumber
	 * @param fieldSetter
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Option optionFromParameter(BindingContainer bindingContainer,
			String optionName, String optionDescription, String argumentName,
			String prefix, CliParameter cliParameter, Class parameterClass,
			int parameterNumber, Method fieldSetter) {

		// initialize the description and title
		DefaultOptionBuilder defaultOptionBuilder = new DefaultOptionBuilder();
		new ArgumentBuilder();

		// Only the short name is set; the description may carry a prefix while the name does not.
		defaultOptionBuilder.withShortName(optionName).withDescription(
				optionDescription);

		Option option;
		switch (cliParameter.type()) {
		case BEAN: {
			// Bean is "complex" and gets special treatment
			BeanObjectBinding beanObjectBinding = new BeanObjectBinding(
					parameterClass, cliParameter);

			// add the bean into the list of parameter items
			if (bindingContainer instanceof CommandBinding) {
				((CommandBinding) bindingContainer).new ParameterBinding(
						parameterNumber, beanObjectBinding);
			} else if (bindingContainer instanceof BeanObjectBinding) {
				((BeanObjectBinding) bindingContainer).getFieldBindings()
						.add(new FieldBinding(fieldSetter, beanObjectBinding));

				// Array-ness carries down from an enclosing bean to a nested bean.
				if (((BeanObjectBinding) bindingContainer).isParentIsArray()) {
					beanObjectBinding.setParentIsArray(true);
				}
			} else {
				assert bindingContainer instanceof GlobalBindings;
				((GlobalBindings) bindingContainer).getFieldBindings().add(
						new FieldBinding(fieldSetter, beanObjectBinding));
			}

			// now check the bean for single primitive getting/setting
			if (parameterClass.isArray()) {
				// For an array of beans the component type is inspected, and the binding is marked
				// as an array.
				parameterClass = parameterClass.getComponentType();
				beanObjectBinding.setParentIsArray(true);
			}

			// A bean with exactly one annotated primitive-like setter collapses into a single
			// option taking that value directly, named by the bean's prefix plus the argument
			// name.
			if (isSingleParameterBean(parameterClass)) {
				Class childClass = null;
				Method setterMethod = null;
				CliParameter setterCliParameter = null;
				// Single primitives get special treatment
				// Find the method that's primitive and set it disguised as the
				// parameter

				for (Method method : parameterClass.getMethods()) {
					// isSingleParameterBean has just confirmed exactly one annotated
					// primitive-like setter, so this loop sets childClass and setterMethod.
					if (method.getName().startsWith("set")
							&& 1 == method.getParameterTypes().length) {
						Class<?>[] types = method.getParameterTypes();
						CliParameter childCliParameter = getAnnotationFromTemplate(method);
						if (isPrimitive(types[0])
								&& null != childCliParameter) {
							childClass = types[0];
							setterMethod = method;
							setterCliParameter = childCliParameter;
						}
					}
				}

				option = buildPrimitiveOption(childClass, beanObjectBinding,
						cliParameter.prefix() + argumentName,
						defaultOptionBuilder);
				ObjectBinding objectBinding = new PrimitiveObjectBinding(
						childClass, cliParameter, option);

				beanObjectBinding.getFieldBindings().add(
						new FieldBinding(setterMethod, objectBinding));
			} else {
				// need to make a full group if not a single-primitive bean
				Group optionGroup = groupFromBean(beanObjectBinding,
						cliParameter.prefix() + prefix, parameterClass);
				// A bean with several fields becomes an option with a child group; groupFromBean
				// binds those fields straight into beanObjectBinding.
				option = defaultOptionBuilder.withChildren(optionGroup)
						.withRequired(false).create();

			}
			beanObjectBinding.setOption(option);

		}
			break;
		// Enum and array handling depends on the parameter class, not on the declared type.
		case PRIMITIVE:
		case ENUM:
		case ARRAY:
			option = buildPrimitiveOption(parameterClass, bindingContainer,
					argumentName, defaultOptionBuilder);
			break;

		default:
			assert false;
			option = null;
			break;
		}

		// Add the ObjectBinding to the enclosing BindingContainer.
		// Needed because multiple-field objects will insert directly into the
		// BindingContainer
		if (cliParameter.type() != CliParameter.Type.BEAN) {
			// Bean bindings were already added in the BEAN case, so only non-bean types are bound
			// here.
			ObjectBinding objectBinding = null;

			// The binding is marked as an array when the parameter is an array or the enclosing
			// object is, or has, an array parent.
			if (!isArrayType(bindingContainer, parameterClass)) {
				objectBinding = new PrimitiveObjectBinding(parameterClass,
						cliParameter, option);
			} else {
				objectBinding = new PrimitiveObjectBinding(parameterClass,
						cliParameter, option, true);
			}
			// Command parameters are bound by position; bean fields and global options are bound
			// by their setter.
			if (bindingContainer instanceof CommandBinding) {
				((CommandBinding) bindingContainer).new ParameterBinding(
						parameterNumber, objectBinding);
			} else if (bindingContainer instanceof BeanObjectBinding) {
				((BeanObjectBinding) bindingContainer).getFieldBindings().add(
						new FieldBinding(fieldSetter, objectBinding));
			} else {
				assert bindingContainer instanceof GlobalBindings;
				((GlobalBindings) bindingContainer).getFieldBindings().add(
						new FieldBinding(fieldSetter, objectBinding));
			}
		}
		return option;
	}

	/**
	 * Return a group of root options created from methods that have a
	 * 
	 * @CliParameter annotation representing a bean of type beanClass
	 * 
	 * @param bindingContainer
	 * @param prefix
	 * @param beanClass
	 * @return
	 */
	private Group groupFromBean(BindingContainer bindingContainer,
			String prefix, Class beanClass) {
		GroupBuilder groupBuilder = new GroupBuilder();

		// look for all fields in the class that contain
		// potential annotations
		for (Method method : beanClass.getMethods()) {
			String methodName = method.getName();
			if (methodName.startsWith("set")) {
				Class parameterClass = method.getParameterTypes()[0];
				CliParameter cliParameter = getAnnotationFromTemplate(method);
				if (cliParameter != null) {
					String optionName = cliParameter.option();
					validateCommandLineToken(beanClass, method, optionName);
					// The prefix goes into the description and argument name only, e.g. prefix
					// "vol-" with option "name" gives "vol-name" while the switch stays "name".
					String optionDescription = prefix + optionName;
					// For nested beans the prefixes pile up: the outer prefix followed by this
					// parameter's own prefix.
					groupBuilder.withOption(optionFromParameter(
							bindingContainer, optionName, optionDescription,
							optionDescription, prefix + cliParameter.prefix(),
							cliParameter, parameterClass, -1, method));
				}
			}
		}
		return groupBuilder.create();
	}

	/**
	 * Annotations are read from the template counterpart of the declaring class, matched by method
	 * name only; the first method with that name decides, and null means none is annotated.
	 */
	protected CliParameter getAnnotationFromTemplate(Method setterMethod) {
		Class templateClass = translateToTemplate(setterMethod
				.getDeclaringClass());
		for (Method method : templateClass.getMethods()) {
			if (method.getName().equals(setterMethod.getName())) {
				return method.getAnnotation(CliParameter.class);
			}
		}
		return null;
	}

	protected Class translateToTemplate(Class skeletonClass) {
		try {
			// Every ".soap." package segment becomes ".soap.templates.", e.g. "a.soap.Vol" maps to
			// "a.soap.templates.Vol"; a name without ".soap." maps to itself.
			return Class.forName(skeletonClass.getName().replaceAll(
					"\\.soap\\.", ".soap.templates."));
		} catch (ClassNotFoundException e) {
			// A missing template class becomes an unchecked exception, so building the parser
			// fails.
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param bindingContainer
	 * @param parameterClass
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected boolean isArrayType(BindingContainer bindingContainer,
			Class parameterClass) {
		if ((bindingContainer instanceof ObjectBinding && (((ObjectBinding) bindingContainer)
				.isObjectAnArray() || ((ObjectBinding) bindingContainer)
				.isParentIsArray()))
				|| parameterClass.isArray()) {
			return true;
		}
		return false;
	}

	/**
	 * @param parameterClass
	 * @return returns true if Class is an Enum type
	 */
	@SuppressWarnings("unchecked")
	protected boolean isEnumType(Class parameterClass) {
		if (parameterClass.isEnum()) {
			return true;
		}
		if (parameterClass.isArray() && null!=parameterClass.getComponentType() && parameterClass.getComponentType().isEnum()) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the class has a single primitive that can be set.
	 * 
	 * @param clazz
	 * @return boolean indicating minimal characteristics required for a
	 *         shell-friendly bean
	 */
	protected boolean isSingleParameterBean(Class<?> clazz) {
		int primitiveCount = 0;
		int beanCount = 0;
		for (Method method : clazz.getMethods()) {
			if (method.getName().startsWith("set")
					&& 1 == method.getParameterTypes().length) {
				Class<?>[] types = method.getParameterTypes();
				CliParameter cliParameter = getAnnotationFromTemplate(method);
				if (null != cliParameter) {
					if (isPrimitive(types[0])) {
						++primitiveCount;
					} else {
						++beanCount;
					}
				}
			}
		}
		// Unannotated setters are ignored; any annotated setter of a non-primitive-like type rules
		// the bean out.
		return primitiveCount == 1 && beanCount == 0;
	}

	/**
	 * Check if this class is considered in the category of a primitive for
	 * setting values.
	 * 
	 * @param clazz
	 * @return
	 */
	protected boolean isPrimitive(Class<?> clazz) {
		if (clazz.isPrimitive()) {
			return true;
		}
		// treat enums like primitives
		if (clazz.isEnum()) {
			return true;
		}
		// isAssignableFrom runs from clazz, so supertypes of these classes such as Object, Number
		// or Serializable also count as primitive-like.
		if (clazz.isAssignableFrom(String.class)
				|| clazz.isAssignableFrom(Integer.class)
				|| clazz.isAssignableFrom(Long.class)
				|| clazz.isAssignableFrom(Short.class)
				|| clazz.isAssignableFrom(Float.class)
				|| clazz.isAssignableFrom(Double.class)
				|| clazz.isAssignableFrom(Boolean.class)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Build a primitive option with optional enum validator
	 * 
	 * @param parameterClass
	 * @param bindingContainer
	 * @param argumentName
	 * @param defaultOptionBuilder
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Option buildPrimitiveOption(Class<?> parameterClass,
			BindingContainer bindingContainer, String argumentName,
			DefaultOptionBuilder defaultOptionBuilder) {
		// Argument builder per possible assembly line
		ArgumentBuilder argumentBuilder = new ArgumentBuilder();
		Option option = null;

		// booleans are switches without an argument; the rest take an argument
		if (!parameterClass.equals(Boolean.class)
				&& !parameterClass.equals(Boolean.TYPE)) {

			argumentBuilder.withName(argumentName).withMinimum(1);

			// Arrays get no maximum, so the option accepts one or more values.
			if (!isArrayType(bindingContainer, parameterClass)) {
				// if an array... let it flow.
				argumentBuilder.withMaximum(1);
			}

			// Values are limited to the toString names of the enum constants, for single enums and
			// enum arrays alike.
			if (isEnumType(parameterClass)) {
				// the enum class
				Set<String> enumSet = new HashSet<String>();
				Object enumValues[] = null;
				if (parameterClass.isArray()) {
					enumValues = parameterClass.getComponentType().getEnumConstants();
				} else {
					enumValues = parameterClass.getEnumConstants();
				}
				for (Object value : enumValues) {
					enumSet.add(value.toString());
				}
				EnumValidator validator = new EnumValidator(enumSet);
				argumentBuilder.withValidator(validator);
			}
			// Create the argument
			Argument argument = argumentBuilder.create();
			option = defaultOptionBuilder
					.withArgument(argument).withRequired(false).create();
		} else {
			// Directly create the boolean
			// Create Argument with no arguments
			option = defaultOptionBuilder.withRequired(
					false).create();
		}
		return option;
	}

	public Parser getParser() {
		return parser;
	}

	public Group getCommandGroup() {
		return commandGroup;

	}

	public Map<Command, org.apache.commons.cli2.option.Command> getCommandCodeMap() {
		return commandCodeMap;
	}

	protected Set<CommandBinding> getCommandBindings() {
		return commandBindings;
	}

	public String getUsage(String shellCommand) {

		StringBuffer usage = new StringBuffer();
		usage.append(shellCommand + " ");
		@SuppressWarnings("unchecked")
		Set<DisplaySetting> displaySettings = new HashSet<DisplaySetting>();
		// Empty display settings give the compact usage of the whole command group.
		commandGroup.appendUsage(usage, displaySettings, null);
		return usage.toString();

	}

	@SuppressWarnings("unchecked")
	public String getUsage(String shellCommand, Command command) {

		Set<DisplaySetting> displaySettings = new HashSet<DisplaySetting>();

		displaySettings.add(DisplaySetting.DISPLAY_PARENT_CHILDREN);
		displaySettings.add(DisplaySetting.DISPLAY_ARGUMENT_BRACKETED);
		displaySettings.add(DisplaySetting.DISPLAY_GROUP_EXPANDED);
		displaySettings.add(DisplaySetting.DISPLAY_PARENT_ARGUMENT);

		org.apache.commons.cli2.option.Command cliCommand = commandCodeMap
				.get(command);
		StringBuffer usage = new StringBuffer();
		if (cliCommand != null) {
			// Each child option of the command gets its own usage line, with the shell and command
			// name in front of it.
			GroupImpl groupImpl = (GroupImpl) cliCommand.getChildren();

			// enumerate the group of commands one at a time for breaking up the
			// usage block
			// into command lines
			List<Option> options = groupImpl.getOptions();
			for (Option option : options) {
				// the parent command name is written before each option
				usage.append(shellCommand + " " + cliCommand.getPreferredName()
						+ " ");
				option.appendUsage(usage, displaySettings, null);
				usage.append('\n');
			}
		} else {
			usage.append("The command \"").append(
					command.getName().toLowerCase()).append(
					"\" is not valid.");
		}

		// Every '|' separator between alternatives is replaced by a space.
		return usage.toString().replace('|', ' ');
	}

	private void validateCommandLineToken(Class clazz, Method method,
			String tokenName) {
		// The command line tokens should not have "_" in them.
		if (tokenName.contains("_")) {
			Class templateClass = translateToTemplate(clazz);
			String msg = logger.internal(
					"Bad command line token name: %s Class: %s Method: %s",
					tokenName, templateClass.getName(), method.getName());
			throw new RuntimeException(msg);
		}

	}

	public boolean isCommandValid(Command command) {
		return commandCodeMap.get(command) != null;
	}
}

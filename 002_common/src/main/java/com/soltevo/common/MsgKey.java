/*
 * Defines the fixed set of message identifiers for the common project, each enum constant binding
 * one dotted, mixed-case property key string that it hands back through getPropertyName. The
 * constructor stores that string in a final field, so a constant's key is set once when the enum
 * class initializes and never changes afterwards. parseKey runs the other way: it scans the
 * constants in declaration order and returns the first whose key equals the given text exactly, or
 * throws IllegalArgumentException when none does. Constant names and key strings are two separate
 * namespaces: valueOf accepts the former, parseKey only the latter.
 */
package com.soltevo.common;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageKey;

@Bundle("common")
/**
 * Enumeration of {@link MessageKey}s for the common project.
 */
public enum MsgKey implements MessageKey
{
    /**
     * Each constant's argument is its property key. The constant name is usually that key
     * upper-cased, with dots and camel-case humps turned into underscores, so
     * "platform.linux.branded.description" becomes PLATFORM_LINUX_BRANDED_DESCRIPTION. Nothing in
     * the code computes this mapping, and the cases below break it, so code must not derive one
     * form from the other.
     */
    PLATFORM_LINUX_BRANDED_DESCRIPTION("platform.linux.branded.description"),
    /**
     * parseKey compares keys as exact strings, so spelling and case in the literal matter.
     * parseKey("zapi.executor.unknownDfmProxy") finds this constant, while
     * parseKey("zapi.executor.unknowndfmproxy") compares unequal to every key and throws.
     */
    ZAPI_EXECUTOR_UNKNOWN_DFM_PROXY("zapi.executor.unknownDfmProxy"),
    FLOW_CONFIGURATION_ROOT_ELEMENT_NOT_DIAGNOSTIC("flow.configuration.rootElementNotDiagnostic"),
    FLOW_OPERATION_TASK_REFLECTION_EXCEPTION("flow.operation.taskReflectionException"),
    /**
     * Keys may nest several dotted levels, but parseKey treats the whole string as one opaque
     * value and never splits it on dots. A lookup of the shorter
     * "credential.persistence.manager.soap.error" therefore returns
     * CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR and not this constant.
     */
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PRIVATE_KEY("credential.persistence.manager.soap.error.loadingPrivateKey"),
    FLOW_OPERATION_DUPLICATE_CLIENT_REQUEST_ID("flow.operation.duplicateClientRequestId"),
    UTIL_CONFIG_EXCEPTION_LOADING_FILE("util.config.exceptionLoadingFile"),
    /**
     * This key is the leading part of "zapi.generator.invalidRangeComponent", the last constant in
     * the list. Because parseKey uses equals rather than a prefix test, the two never shadow each
     * other, whatever their relative order.
     */
    ZAPI_GENERATOR_INVALID_RANGE("zapi.generator.invalidRange"),
    CLI_BASE_FRACTIONAL_PARAMETER_REQUIRED("cli.base.fractionalParameterRequired"),
    /**
     * The flow.persistence.jdbc keys are spread through the list rather than kept together: this
     * one is here and FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD is further down. Where a new
     * constant is placed changes only its ordinal() and how early parseKey reaches it, not which
     * key it matches.
     */
    FLOW_PERSISTENCE_JDBC_MISSING_CONFIG("flow.persistence.jdbc.missingConfig"),
    UTIL_CACHE_SCAVENGE_COUNT("util.cache.scavengeCount"),
    FLOW_PERSISTENCE_SQL_EXCEPTION_ACQUIRING_LOCK("flow.persistence.sqlExceptionAcquiringLock"),
    ZAPI_RUNNER_COLLECTION_ELEMENT_NOT_EXPECTED_TYPE("zapi.runner.collectionElementNotExpectedType"),
    /**
     * Sibling of FLOW_JMX_START_EXCEPTION and FLOW_JMX_STOP_EXCEPTION further down. The three
     * share the "flow.jmx" stem but are distinct whole keys, and the stem alone matches none of
     * them, so parseKey("flow.jmx") throws.
     */
    FLOW_JMX_STARTING("flow.jmx.starting"),
    FLOW_OPERATION_COMPLETE("flow.operation.complete"),
    ENCRYPTION_ERROR_FILE_NOT_FOUND("encryption.error.fileNotFound"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_PERSISTED_CREDENTIALS("credential.persistence.manager.file.info.persistedCredentials"),
    ZAPI_GENERATOR_FIELD_TYPE_NOT_FOUND("zapi.generator.fieldTypeNotFound"),
    ZAPI_RUNNER_OUTPUT_FIELD_DECLARED_TWICE("zapi.runner.outputFieldDeclaredTwice"),
    FLOW_TASK_LOG_ERROR_NOT_MESSAGE_KEY_CLASS("flow.task.log.error.notMessageKeyClass"),
    PLATFORM_LINUX_REDHAT_VERSION("platform.linux.redhat.version"),
    ZAPI_RUNNER_PRIMITIVE_NOT_ALLOWED("zapi.runner.primitiveNotAllowed"),
    /**
     * Name and key differ only in case and separators, and the trailing 4 belongs to both.
     * USING_RHEL4_MPIO_HANDLER, with key "using.rhel4.mpio.handler", is a separate constant, so
     * parseKey("using.rhel4.mpio.handler") returns that one and never this.
     */
    USING_RHEL4_MPIO_HANDLER4("using.rhel4.mpio.handler4"),
    PLATFORM_PROCESS_METHOD_DEPENDS_ON_NATIVE_LIBRARY("platform.process.methodDependsOnNativeLibrary"),
    PLATFORM_RAW_DEVICE_MAPPER_REMOVING_RAW_DEVICE_MAPPING_LINUX("platform.rawDeviceMapper.removingRawDeviceMappingLinux"),
    /**
     * Shares the "cli.base.invalidEnumTransformer" stem with
     * CLI_BASE_INVALID_ENUM_TRANSFORMER_INSTANTIATE. The stem by itself is not a key of any
     * constant, so passing it to parseKey throws IllegalArgumentException.
     */
    CLI_BASE_INVALID_ENUM_TRANSFORMER_CLASS("cli.base.invalidEnumTransformer.class"),
    PLATFORM_CHANGE_FILE_OWNER_INCORRECT_GROUP_TYPE("platform.changeFileOwner.incorrectGroupType"),
    FLOW_CONFIGURATION_PARSE_EXCEPTION("flow.configuration.parseException"),
    FLOW_ERROR_LOADING_CONFIGURATION("flow.errorLoadingConfiguration"),
    FLOW_TASK_SPECIFIES_BOTH_IF_AND_UNLESS_GUARDS("flow.task.specifiesBothIfAndUnlessGuards"),
    FLOW_TASK_DIAG_CREATE_BEAN_XML("flow.task.diag.createBeanXml"),
    FLOW_PERSISTENCE_OPERATION_NOT_FOUND("flow.persistence.operationNotFound"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_CREDENTIAL_SERVICE_NOT_SET("credential.persistence.manager.soap.error.credentialServiceNotSet"),
    SERVER_JETTY_INVALID_PID("server.jetty.invalidPid"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PUBLIC_KEY("credential.persistence.manager.soap.error.loadingPublicKey"),
    UTIL_CONFIG_PROPERTY_IS_NULL("util.config.propertyIsNull"),
    PLATFORM_RAW_DEVICE_MAPPER_INVALID_DEVICE_MAJOR("platform.rawDeviceMapper.invalidDeviceMajor"),
    PLATFORM_RAW_DEVICE_MAPPER_CANNOT_WRITE_RAW_DEVICE_FILE("platform.rawDeviceMapper.cannotWriteRawDeviceFile"),
    CLI_BASE_DEBUG_BINDING_BEAN_PROPERTY("cli.base.debugBindingBeanProperty"),
    FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION("flow.inputPropertyReflectionException"),
    FLOW_TASK_GUARD_REGISTER_NOT_DEFINED("flow.task.guardRegisterNotDefined"),
    FLOW_CONFIGURATION_FILE_NOT_FOUND("flow.configurationFileNotFound"),
    ZAPI_GENERATOR_FIELD_SHOULD_HAVE_RANGE("zapi.generator.fieldShouldHaveRange"),
    CALLBACK_MANAGER_CLEARED_SERVER("callback.manager.clearedServer"),
    VARIABLE_ENGINE_JEXL_EXCEPTION("variableEngine.jexl.exception"),
    FLOW_INPUT_DEFAULT_SETTER_NOT_FOUND("flow.inputDefaultSetterNotFound"),
    /**
     * Brand and version keys for the same distribution segment sit in separate constants:
     * PLATFORM_LINUX_ORACLE_BRAND here, PLATFORM_LINUX_ORACLE_VERSION near the end, and likewise
     * for suse, redhat and default. Each is looked up on its own, and nothing in this enum ties a
     * pair together.
     */
    PLATFORM_LINUX_ORACLE_BRAND("platform.linux.oracle.brand"),
    ZAPI_GENERATOR_WRITING_TYPE("zapi.generator.writingType"),
    CLI_BASE_REQUIRES_SUBCOMMAND("cli.base.requiresSubcommand"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD("flow.persistence.jdbc.sqlExceptionDuringLoad"),
    FLOW_TASK_REDEFINED("flow.taskRedefined"),
    FLOW_OUTPUT_GETTER_NOT_FOUND("flow.outputGetterNotFound"),
    FLOW_CONFIGURATION_TASK_MISSING_CLASSNAME("flow.configuration.taskMissingClassname"),
    PLATFORM_INVALID_DISK_LABEL_CHECKSUM("platform.invalidDiskLabelChecksum"),
    SERVER_JETTY_SERVER_STOPPED("server.jetty.serverStopped"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR("credential.persistence.manager.soap.error"),
    FLOW_OPERATION_TASK_FAILURE_DELAYED("flow.operation.taskFailureDelayed"),
    PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE("platform.rawDeviceMapper.unableToMapRawDevice"),
    SERVER_JETTY_SERVER_STARTED("server.jetty.serverStarted"),
    FLOW_INPUT_REGISTER_NOT_DEFINED("flow.inputRegisterNotDefined"),
    FLOW_OPERATION_CANCEL("flow.operation.cancel"),
    PLATFORM_DEVICE_ANALYZER_UNABLE_TO_DETERMINE_BASE_DEVICE_FROM_PARTITION("platform.deviceAnalyzer.unableToDetermineBaseDeviceFromPartition"),
    PLATFORM_UNSUPPORTED_PARTITION_TABLE_FORMAT("platform.unsupportedPartitionTableFormat"),
    ZAPI_EXECUTOR_ZAPI_REQUEST("zapi.executor.zapiRequest"),
    USING_ODIRECT_DEVICE_ANALYSER("using.odirect.device.analyser"),
    WS_ERROR_WSDL_BUILDER_FACTORY_UNABLE_TO_CREATE_WSDL_BUILDER("ws.error.wsdlBuilderFactory.unableToCreateWsdlBuilder"),
    FLOW_TASK_DELETE_TREE("flow.task.deleteTree"),
    ZAPI_GENERATOR_REDEFINE_TYPE("zapi.generator.redefineType"),
    ZAPI_RUNNER_NO_WRITE_ACCESS_TO_FIELD("zapi.runner.noWriteAccessToField"),
    FLOW_PERSISTENCE_MANAGER_NOT_DEFINED("flow.persistence.managerNotDefined"),
    FLOW_SOAP_SERVICE_NOT_WEB_SERVICE("flow.soap.serviceNotWebService"),
    FLOW_PERSISTENCE_LOCK_IN_USE("flow.persistence.lockInUse"),
    /**
     * Here the key segment "rawdeviceanalyzer" is all lower case, so the name keeps it as one
     * word. The "rawDeviceMapper" keys elsewhere become RAW_DEVICE_MAPPER instead, so the name
     * form cannot predict the key's capitalization.
     */
    PLATFORM_LINUX_RAWDEVICEANALYZER_RAW_DEVICE_MAPPING_DONE("platform.linux.rawdeviceanalyzer.rawDeviceMappingDone"),
    CLI_INVOCATION_INVOCATION_ERROR("cli.invocation.invocationError"),
    FLOW_REGISTER_REDEFINED("flow.registerRedefined"),
    PLATFORM_COPY_FILE_FAILED("platform.copyFile.failed"),
    CLI_INVOCATION_UNEXPECTED_ERROR("cli.invocation.unexpectedError"),
    UTIL_FAULT_INJECTING_CLASS("util.fault.injectingClass"),
    FLOW_OPERATION_SCHEDULER_EXCEPTION("flow.operation.schedulerException"),
    PLATFORM_LINUX_RAWDEVICEANALYZER_WAITING_FOR_RAW_DEVICE_MAPPING("platform.linux.rawdeviceanalyzer.waitingForRawDeviceMapping"),
    FLOW_TASK_LOG_ERROR_MISSING_LOG_LEVEL("flow.task.log.error.missingLogLevel"),
    CLI_SIGNAL_FATAL_SIGNAL("cli.signal.fatalSignal"),
    ZAPI_EXECUTOR_UNKNOWN_DFM_TARGET("zapi.executor.unknownDfmTarget"),
    CLI_INVOCATION_NOTEMPTY_STRING("cli.invocation.notemptyString"),
    ZAPI_GENERATOR_WRITING_NAMESPACE("zapi.generator.writingNamespace"),
    PLATFORM_ATTEMPTING_KILL("platform.attemptingKill"),
    CLI_GENERATOR_ERROR_PARAMETER_MISSING_ANNOTATION("cli.generator.error.parameterMissingAnnotation"),
    PLATFORM_GET_FILE_SECURITY_DESCRIPTOR_FAILED("platform.getFileSecurityDescriptor.failed"),
    PLATFORM_UNABLE_TO_LOAD_DEVICES_FILE("platform.unableToLoadDevicesFile"),
    PLATFORM_UNIX_USER_NOT_FOUND("platform.unix.userNotFound"),
    ZAPI_RUNNER_GETTER_HAS_ARGUMENTS("zapi.runner.getterHasArguments"),
    FLOW_TASK_LOG_ERROR_CLASS_NOT_AN_ENUM("flow.task.log.error.classNotAnEnum"),
    FLOW_SOAP_SERVICE_NOT_WEB_METHOD("flow.soap.serviceNotWebMethod"),
    ZAPI_RUNNER_INPUT_FIELD_DECLARED_TWICE("zapi.runner.inputFieldDeclaredTwice"),
    ZAPI_RUNNER_WRITE_REFLECTION_EXCEPTION("zapi.runner.writeReflectionException"),
    ZAPI_RUNNER_REQUIRED_INPUT_NOT_SET("zapi.runner.requiredInputNotSet"),
    FLOW_ABORT_CHECKPOINT_NOT_FOUND("flow.abortCheckpointNotFound"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_GET_CREDENTIAL("credential.persistence.manager.soap.error.getCredential"),
    FLOW_SOAP_RESULT_OUTPUT_NOT_DEFINED("flow.soap.result.outputNotDefined"),
    FLOW_JMX_STOP_EXCEPTION("flow.jmx.stopException"),
    CLI_BASE_ERROR_BINDING_BEAN_PROPERTY("cli.base.errorBindingBeanProperty"),
    REMOTE_UNABLE_TO_CONNECT_TO_SPAWNED_JVM_EXCEPTION("remote.unableToConnectToSpawnedJvm.exception"),
    FLOW_FOR_VALUES_NOT_DEFINED("flow.forValuesNotDefined"),
    ZAPI_GENERATOR_REDEFINE_NAMESPACE_SAME("zapi.generator.redefineNamespaceSame"),
    /**
     * "flow.persistence.acquiredLocks" and the key on the next line,
     * "flow.persistence.acquiredLock", differ by one trailing letter. For
     * parseKey("flow.persistence.acquiredLock"), the scan reaches the plural first, finds it
     * unequal and returns FLOW_PERSISTENCE_ACQUIRED_LOCK on the following comparison.
     */
    FLOW_PERSISTENCE_ACQUIRED_LOCKS("flow.persistence.acquiredLocks"),
    FLOW_PERSISTENCE_ACQUIRED_LOCK("flow.persistence.acquiredLock"),
    UTIL_FAULT_INJECTING_FACTORY_CLASS("util.fault.injectingFactoryClass"),
    /**
     * The capitals run "DF" in the key "parsingDFOutput" becomes D_F in this name.
     * PLATFORM_EXECUTION_MISSING_DF_RECORDS keeps DF whole for "missingDfRecords", so rebuilding a
     * key from a name by rule would give the wrong string here.
     */
    PLATFORM_ERROR_PARSING_D_F_OUTPUT("platform.error.parsingDFOutput"),
    FLOW_INPUT_SETTER_NOT_FOUND("flow.inputSetterNotFound"),
    SERVER_JETTY_SERVER_FAILED("server.jetty.serverFailed"),
    FLOW_PERSISTENCE_JDBC_CONNECTION_RETRY_EXCEEDED("flow.persistence.jdbc.connectionRetryExceeded"),
    UTIL_FAULT_CLASS_NOT_FOUND("util.fault.classNotFound"),
    EXECUTION_EXECUTING_SHELL_COMMAND("execution.executingShellCommand"),
    ZAPI_RUNNER_CANNOT_PARSE_VALUE("zapi.runner.cannotParseValue"),
    SUBSTITUTION_PATTERN_REQUIRED_VARIABLES_NOT_FOUND("substitutionPattern.requiredVariablesNotFound"),
    /**
     * This key is also the leading part of several "flow.task.log.error.*" keys declared around
     * it. Exact matching keeps them apart, so parseKey("flow.task.log.error") returns this
     * constant only, and each longer key resolves to its own constant.
     */
    FLOW_TASK_LOG_ERROR("flow.task.log.error"),
    PLATFORM_UNIX_CHOWN_FAILED("platform.unix.chown.failed"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY("credential.persistence.manager.soap.error.propertyIsEmpty"),
    FLOW_INPUT_REFLECTION_EXCEPTION("flow.inputReflectionException"),
    SERVER_JETTY_FAILURE_EXEC_COMMAND("server.jetty.failureExecCommand"),
    FLOW_CHECKPOINT_REDEFINED("flow.checkpointRedefined"),
    FLOW_SOAP_SERVICE_NOT_WORKFLOW_OPERATION("flow.soap.serviceNotWorkflowOperation"),
    UTIL_FAULT_BAD_SPEC("util.fault.badSpec"),
    CALLBACK_MANAGER_REGISTERING_OPERATION("callback.manager.registeringOperation"),
    SERVER_BASE_CANNOT_WRITE_DESCRIPTOR_FILE("server.base.cannotWriteDescriptorFile"),
    FLOW_SOAP_RESULT_REFLECTION_ERROR("flow.soap.resultReflectionError"),
    FLOW_SOAP_WORKFLOW_METHOD_NOT_ABSTRACT("flow.soap.workflowMethodNotAbstract"),
    ZAPI_GENERATOR_INVALID_TYPEDEF_ALIAS_TYPE("zapi.generator.invalidTypedefAliasType"),
    CLI_BASE_REQUIRED_PARAMETER("cli.base.requiredParameter"),
    PLATFORM_CHANGE_FILE_SECURITY_INCORRECT_TYPE("platform.changeFileSecurity.incorrectType"),
    PLATFORM_UNIX_GROUP_NOT_FOUND("platform.unix.groupNotFound"),
    PLATFORM_PARTITION_TABLE("platform.partitionTable"),
    FLOW_SOAP_SERVICE_INVALID_METHOD_RETURN("flow.soap.serviceInvalidMethodReturn"),
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_INVALID_VALIDATOR_CLASS("credential.persistence.manager.configuration.error.invalidValidatorClass"),
    PLATFORM_LINUX_DEFAULT_VERSION("platform.linux.default.version"),
    UTIL_LOCAL_HOST_ADDRESSES("util.localHostAddresses"),
    FLOW_OUTPUT_COLLECTION_NOT_INITIALIZED("flow.outputCollectionNotInitialized"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_CREDENTIAL_DOES_NOT_EXIST("credential.persistence.manager.file.info.credentialDoesNotExist"),
    FLOW_OPERATION_OPERATION_NOT_DEFINED("flow.operation.operationNotDefined"),
    CLI_BASE_PARAMETER_INVALID("cli.base.parameterInvalid"),
    UTIL_FAULT_KEY_LOOKUP("util.fault.keyLookup"),
    FLOW_DENY_PERSISTENCE_MANAGER("flow.deny.persistenceManager"),
    FLOW_OPERATION_TASK_LIST_DELAYED_FAILURE("flow.operation.taskListDelayedFailure"),
    ZAPI_EXECUTOR_DFM_DOWN("zapi.executor.dfmDown"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SCAVENGE("flow.persistence.jdbc.sqlExceptionDuringScavenge"),
    UTIL_FAULT_FACTORY_INSTANTIATION_ERROR("util.fault.factoryInstantiationError"),
    FLOW_TASK_DEFINED("flow.taskDefined"),
    CLI_BASE_NUMERIC_PARAMETER_REQUIRED("cli.base.numericParameterRequired"),
    FLOW_OPERATION_FAILURE_MAX_RETRIES("flow.operation.failureMaxRetries"),
    FLOW_OPERATION_STARTING("flow.operation.starting"),
    UTIL_NULL_ADAPTEE("util.nullAdaptee"),
    FLOW_CONFIGURATION_ROOT_ELEMENT_NOT_OPERATION("flow.configuration.rootElementNotOperation"),
    FLOW_CONFIGURATION_OPERATION_ALREADY_DEFINED("flow.configuration.operationAlreadyDefined"),
    /**
     * Digits inside a key segment stay attached in the name, so "log4j" becomes LOG4J rather than
     * LOG_4_J. The same holds for "rhel4", "rhel5" and "sles10" in the using.* keys.
     */
    SIGNAL_RELOADING_LOG4J_NO_USABLE_RESOURCE("signal.reloading.log4j.noUsableResource"),
    SIGNAL_RELOADING_LOG4J_LOCATED_RESOURCES("signal.reloading.log4j.locatedResources"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_ROLLBACK("flow.persistence.jdbc.exceptionDuringRollback"),
    CLI_MAIN_FAILED_WITH_EXCEPTION("cli.main.failedWithException"),
    CLI_BASE_SHORT_PARAMATER_REQUIRED("cli.base.shortParamaterRequired"),
    FLOW_THREADPOOL_NOT_DEFINED("flow.threadpoolNotDefined"),
    ZAPI_RUNNER_SETTER_HAS_WRONG_ARGUMENT_COUNT("zapi.runner.setterHasWrongArgumentCount"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_INIT("flow.persistence.jdbc.exceptionDuringInit"),
    UTIL_FAULT_BAD_SPEC_METHOD("util.fault.badSpecMethod"),
    FLOW_PERSISTENCE_MANAGER_REFLECT_EXCEPTION("flow.persistence.managerReflectException"),
    FLOW_INPUT_PROPERTY_NOT_FOUND("flow.inputPropertyNotFound"),
    CLI_INVOCATION_USAGE_HEADER("cli.invocation.usageHeader"),
    UTIL_FAULT_ERROR_INITIALIZING("util.fault.errorInitializing"),
    PLATFORM_UNIX_CHMOD_FAILED("platform.unix.chmod.failed"),
    UTIL_CACHE_BEGIN_SCAVENGE("util.cache.beginScavenge"),
    EXECUTION_JVM_RESULT_STILL_RUNNING("execution.jvmResultStillRunning"),
    ZAPI_EXECUTOR_EXCEPTION_DURING_EXECUTE("zapi.executor.exceptionDuringExecute"),
    SERVER_JETTY_LOADING_CONFIGURATION("server.jetty.loadingConfiguration"),
    ZAPI_GENERATOR_REDEFINE_NAMESPACE("zapi.generator.redefineNamespace"),
    ZAPI_GENERATOR_TYPEDEF_ALIAS_MODIFER("zapi.generator.typedefAliasModifer"),
    FLOW_TASK_CLASS_NOT_TASK("flow.taskClassNotTask"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_PERSIST_LOG("flow.persistence.jdbc.unableToPersistLog"),
    FLOW_OPERATION_FAILED("flow.operation.failed"),
    PLATFORM_LINUX_SUSE_BRAND("platform.linux.suse.brand"),
    FLOW_DIAGNOSTIC_OPERATION_NOT_TERMINAL("flow.diagnostic.operationNotTerminal"),
    CLI_INVOCATION_VALIDATION_ERROR("cli.invocation.validationError"),
    CLI_BASE_INVALID_GUID("cli.base.invalidGuid"),
    FLOW_INVALID_OPERATION_NAME_DEFINED("flow.invalidOperationNameDefined"),
    UTIL_FAULT_CLASS_NOT_SUBCLASS("util.fault.classNotSubclass"),
    ZAPI_RUNNER_ELEMENT_DECLARED_TWICE("zapi.runner.elementDeclaredTwice"),
    CLI_BASE_INVALID_ENUM_TRANSFORMER_INSTANTIATE("cli.base.invalidEnumTransformer.instantiate"),
    CREDENTIAL_PERSISTENCE_MANAGER_ERROR_VALIDATION_FAILED("credential.persistence.manager.error.validationFailed"),
    USING_RHEL5_MPIO_HANDLER4("using.rhel5.mpio.handler4"),
    PLATFORM_RAW_DEVICE_MAPPER_UNSUPPORTED_OPERATION("platform.rawDeviceMapper.unsupportedOperation"),
    CALLBACK_POLL_REMOVE_OPERATION("callback.poll.removeOperation"),
    PLATFORM_UNSUPPORTED("platform.unsupported"),
    SERVER_JETTY_SERVER_STOP_FAILED("server.jetty.serverStopFailed"),
    FLOW_INPUT_TYPE_MISMATCH("flow.inputTypeMismatch"),
    FLOW_ABORT_CHECKPOINT_REDEFINED("flow.abortCheckpointRedefined"),
    FLOW_DIAGNOSTIC_OPERATION_ID_NOT_FOUND("flow.diagnostic.operationIdNotFound"),
    ZAPI_EXECUTOR_DFM_DOWN_PROXY("zapi.executor.dfmDownProxy"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SAVE("flow.persistence.jdbc.sqlExceptionDuringSave"),
    PLATFORM_FILE_SYSTEM_UNABLE_TO_LOAD_NATIVE("platform.fileSystem.unableToLoadNative"),
    ZAPI_GENERATOR_UNKNOWN_TAG("zapi.generator.unknownTag"),
    USING_RHEL5_MPIO_HANDLER("using.rhel5.mpio.handler"),
    CLI_GENERATOR_ERROR_NULL_METHOD("cli.generator.error.nullMethod"),
    UTIL_UNKNOWN_HOST("util.unknownHost"),
    CLI_GENERATOR_ERROR_INVALID_CLASS_FOR_PARAMETER("cli.generator.error.invalidClassForParameter"),
    FLOW_OPERATION_UTIL_APPLICATION_CONTEXT_NOT_DEFINED("flow.operation.util.applicationContextNotDefined"),
    PLATFORM_LINUX_DEFAULT_BRAND("platform.linux.default.brand"),
    PLATFORM_WINDOWS_DESCRIPTION("platform.windows.description"),
    EXECUTION_KILLING_PROCESS("execution.killingProcess"),
    ZAPI_RUNNER_NO_CONVERSION_AVAILABLE("zapi.runner.noConversionAvailable"),
    EXECUTION_TIMEOUT_OCCURED("execution.timeoutOccured"),
    FLOW_TASK_LOG_ERROR_CANNOT_LOAD_CLASS("flow.task.log.error.cannotLoadClass"),
    FLOW_PERSISTENCE_CHECKPOINT("flow.persistence.checkpoint"),
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_ALGORITHM_NOT_DEFINED("credential.persistence.manager.configuration.error.algorithmNotDefined"),
    FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION("flow.persistence.serializationException"),
    FLOW_ERROR_VALIDATING_CONFIGURATION("flow.errorValidatingConfiguration"),
    UTIL_FAULT_FACTORY_NOT_INSTANCE("util.fault.factoryNotInstance"),
    PLATFORM_DEFAULT_DESCRIPTION("platform.default.description"),
    SERVER_BASE_CANNOT_READ_DESCRIPTOR_FILE("server.base.cannotReadDescriptorFile"),
    CALLBACK_POLL_FAILED_TO_RETRIEVE_RESULTS("callback.poll.failedToRetrieveResults"),
    FLOW_SOAP_SERVICE_NOT_INTERFACE("flow.soap.serviceNotInterface"),
    PLATFORM_WMI_METHOD_DEPENDS_ON_NATIVE_LIBRARY("platform.wmi.methodDependsOnNativeLibrary"),
    /**
     * The lower-case key segment "mpiohandler" gives MPIOHANDLER as one word.
     * USING_RHEL5_MPIO_HANDLER gets two words because its key has separate "mpio" and "handler"
     * segments.
     */
    USING_SLES10_SP2_MPIOHANDLER("using.sles10.sp2.mpiohandler"),
    CALLBACK_POLL_NO_CALLBACK_FOUND_FOR_OPERATION("callback.poll.noCallbackFoundForOperation"),
    EXECUTION_CANNOT_READ_INPUT_STREAM("execution.cannotReadInputStream"),
    CLI_INVOCATION_COMMA_SEPARATED_STRING("cli.invocation.commaSeparatedString"),
    FLOW_PERSISTENCE_JDBC_SCAVENGE("flow.persistence.jdbc.scavenge"),
    PLATFORM_LINUX_RAWDEVICEANALYZER_RAW_DEVICE_MAPPING_NOT_DONE("platform.linux.rawdeviceanalyzer.rawDeviceMappingNotDone"),
    CALLBACK_POLL_CONNECTING_TO_OPERATION_SERVICE("callback.poll.connectingToOperationService"),
    USING_RHEL4_MPIO_HANDLER("using.rhel4.mpio.handler"),
    ZAPI_GENERATOR_INVALID_TYPEDEF_ALIAS("zapi.generator.invalidTypedefAlias"),
    PLATFORM_PROCESS_UNABLE_TO_LOAD_NATIVE("platform.process.unableToLoadNative"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_CANCEL("flow.persistence.jdbc.exceptionDuringCancel"),
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_SECRET_KEY_NOT_DEFINED("credential.persistence.manager.configuration.error.secretKeyNotDefined"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NOT_FOUND("flow.persistence.managerClassNotFound"),
    FLOW_PERSISTENCE_REQUEUE("flow.persistence.requeue"),
    FLOW_OPERATION_DEFINED("flow.operationDefined"),
    FLOW_TASK_CLASS_NOT_FOUND("flow.taskClassNotFound"),
    CLI_GENERATOR_ERROR_PARAMETER_LENGTH("cli.generator.error.parameterLength"),
    PLATFORM_OS_UUID_NOT_FOUND("platform.os.uuid.notFound"),
    PLATFORM_MOUNT_TABLE_READ_FAILED("platform.mountTable.readFailed"),
    UTIL_FAULT_FACTORY_OBJECT_INSTANTIATION_ERROR("util.fault.factoryObjectInstantiationError"),
    FLOW_OPERATION_INPUT_NOT_DECLARED("flow.operation.inputNotDeclared"),
    FLOW_TASK_DELETE_TREE_FILE_ERROR("flow.task.deleteTree.fileError"),
    SUBSTITUTION_PATTERN_INVALID_VARIABLES("substitutionPattern.invalidVariables"),
    CALLBACK_MANAGER_ALREADY_REGISTERED("callback.manager.alreadyRegistered"),
    FLOW_TASK_CLASS_MISSING_CONSTRUCTOR("flow.taskClassMissingConstructor"),
    PLATFORM_RAW_DEVICE_MAPPER_CREATING_RAW_DEVICE_MAPPING_LINUX("platform.rawDeviceMapper.creatingRawDeviceMappingLinux"),
    PLATFORM_REGISTRY_UNABLE_TO_LOAD_NATIVE("platform.registry.unableToLoadNative"),
    FLOW_DENY_ENGINE("flow.deny.engine"),
    PLATFORM_UNABLE_TO_LOAD_RAW_DEVICE("platform.unableToLoadRawDevice"),
    FLOW_PERSISTENCE_DERBY_START_FAILED("flow.persistence.derby.startFailed"),
    FLOW_OPERATION_EXECUTE_THREAD_EXCEPTION("flow.operation.executeThreadException"),
    PLATFORM_CANNOT_KILL("platform.cannotKill"),
    /**
     * The doubled REMOTE comes straight from the key: a first segment "remote" followed by
     * "remoteObjectFactoryStarted". It follows the usual rule and is not a slip in the name.
     */
    REMOTE_REMOTE_OBJECT_FACTORY_STARTED("remote.remoteObjectFactoryStarted"),
    PLATFORM_EXECUTION_ERROR_EXECUTING_D_F_COMMAND("platform.execution.errorExecutingDFCommand"),
    FLOW_OPERATION_AUTO_DIAGNOSTIC("flow.operation.autoDiagnostic"),
    FLOW_START_MANAGER_INVALID("flow.startManagerInvalid"),
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_INFO_LOADED_VALIDATORS("credential.persistence.manager.configuration.info.loadedValidators"),
    FLOW_SOAP_SERVICE_NO_HTTP_REQUEST("flow.soap.serviceNoHttpRequest"),
    UTIL_CACHE_JMX_START_EXCEPTION("util.cache.jmx.startException"),
    PLATFORM_EXECUTION_MISSING_DF_RECORDS("platform.execution.missingDfRecords"),
    SERVER_JETTY_SERVER_STOPPING("server.jetty.serverStopping"),
    UTIL_FAULT_MAP_NOT_FOUND("util.fault.mapNotFound"),
    PLATFORM_WINDOWS_GROUP_NOT_FOUND("platform.windows.groupNotFound"),
    FLOW_OPERATION_UTIL_INVALID_THREAD("flow.operation.util.invalidThread"),
    FLOW_SOAP_SERVICE_MISSING_NAME("flow.soap.serviceMissingName"),
    PLATFORM_WINDOWS_WMI_MULTIPLE_COMPUTER_SYSTEM_PRODUCTS("platform.windows.wmi.multipleComputerSystemProducts"),
    FLOW_SOAP_SERVICE_MISSING_PARAMETER("flow.soap.serviceMissingParameter"),
    FLOW_OUTPUT_TYPE_MISMATCH("flow.outputTypeMismatch"),
    ZAPI_RUNNER_ZAPI_REQUEST("zapi.runner.zapiRequest"),
    FLOW_OPERATION_INCOMPLETE("flow.operation.incomplete"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NO_CONSTRUCTOR("flow.persistence.managerClassNoConstructor"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_REMOVE_CREDENTIAL("credential.persistence.manager.soap.error.removeCredential"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_CONTEXT_NOT_SET("credential.persistence.manager.soap.error.contextNotSet"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_RETRIEVED_CREDENTIALS("credential.persistence.manager.file.info.retrievedCredentials"),
    UTIL_CACHE_JMX_STARTING("util.cache.jmx.starting"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_EMPTY_CREDENTIAL_LIST("credential.persistence.manager.file.info.emptyCredentialList"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_CONFIGURATION_ERROR_PERSISTENT_FILE_PATH_NOT_DEFINED("credential.persistence.manager.file.configuration.error.persistentFilePathNotDefined"),
    SERVER_JETTY_FAILED_TO_FIND_PORT("server.jetty.failedToFindPort"),
    SIGNAL_RELOADING_LOG4J_NO_RESOURCES("signal.reloading.log4j.noResources"),
    PLATFORM_RAW_DEVICE_MAPPER_NOT_NETAPP_GENERATED("platform.rawDeviceMapper.notNetappGenerated"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_REQUEUE("flow.persistence.jdbc.sqlExceptionDuringRequeue"),
    ZAPI_EXECUTOR_API_RETURNED_FAILURE("zapi.executor.apiReturnedFailure"),
    PLATFORM_LINUX_SUSE_VERSION("platform.linux.suse.version"),
    FLOW_OUTPUT_REFLECTION_EXCEPTION("flow.outputReflectionException"),
    ZAPI_RUNNER_INSTANTIATE_REFLECTION_EXCEPTION("zapi.runner.instantiateReflectionException"),
    FLOW_OPERATION_ABORTING("flow.operation.aborting"),
    EXECUTION_SHELL_RESULT("execution.shellResult"),
    PLATFORM_LINUX_REDHAT_BRAND("platform.linux.redhat.brand"),
    PLATFORM_WINDOWS_ERROR_QUERYING_SERVICE_STATE("platform.windows.errorQueryingServiceState"),
    PLATFORM_NO_IMPLEMENTATION("platform.noImplementation"),
    FLOW_OPERATION_TASK_FAILURE("flow.operation.taskFailure"),
    PLATFORM_OS_UUID_NOT_IMPLEMENTED("platform.os.uuid.notImplemented"),
    FLOW_PERSISTENCE_CONTEXT_RELEASE_NOT_COMPLETE("flow.persistence.contextRelease.notComplete"),
    UTIL_CACHE_END_SCAVENGE("util.cache.endScavenge"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LIST_CREDENTIALS("credential.persistence.manager.soap.error.listCredentials"),
    FLOW_DIAGNOSTIC_INPUTS_NOT_ALLOWED("flow.diagnostic.inputsNotAllowed"),
    FLOW_PERSISTENCE_DERBY_LOAD_FAILED("flow.persistence.derby.loadFailed"),
    FLOW_TYPE_CLASS_NOT_FOUND("flow.typeClassNotFound"),
    PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_AUTO_GENERATE_RAW_DEVICE_NAME("platform.rawDeviceMapper.unableToAutoGenerateRawDeviceName"),
    /**
     * This key extends the key of REMOTE_UNABLE_TO_CONNECT_TO_SPAWNED_JVM_TIMEOUT by one more
     * segment, ".output". Both stay separately addressable because parseKey matches a key as a
     * whole string.
     */
    REMOTE_UNABLE_TO_CONNECT_TO_SPAWNED_JVM_TIMEOUT_OUTPUT("remote.unableToConnectToSpawnedJvm.timeout.output"),
    CLI_BASE_SEPARATOR_MUST_BE_ONE_CHARACTER("cli.base.separatorMustBeOneCharacter"),
    FLOW_OUTPUT_REGISTER_NOT_DEFINED("flow.outputRegisterNotDefined"),
    FLOW_OPERATION_CHECKPOINT_EXCEPTION("flow.operation.checkpointException"),
    CLI_GENERATOR_ERROR_TOO_MANY_SETTER_METHODS("cli.generator.error.tooManySetterMethods"),
    ZAPI_GENERATOR_API_FIELD_RENAMED("zapi.generator.apiFieldRenamed"),
    CLI_GENERATOR_ERROR_PARAMETER_NOT_ANNOTATED("cli.generator.error.parameterNotAnnotated"),
    FLOW_OPERATION_TASK_FAILURE_IGNORED("flow.operation.taskFailureIgnored"),
    ZAPI_RUNNER_OUTPUT_FIELD_NOT_FOUND("zapi.runner.outputFieldNotFound"),
    FLOW_OPERATION_CANNOT_CANCEL_FINISHED_OPERATION("flow.operation.cannotCancelFinishedOperation"),
    PLATFORM_CHANGE_FILE_OWNER_INCORRECT_USER_TYPE("platform.changeFileOwner.incorrectUserType"),
    REMOTE_UNABLE_TO_CONNECT_TO_SPAWNED_JVM_TIMEOUT("remote.unableToConnectToSpawnedJvm.timeout"),
    PLATFORM_WINDOWS_CHANGE_PERMISSIONS_FAILED("platform.windows.changePermissions.failed"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NOT_MANAGER("flow.persistence.managerClassNotManager"),
    /**
     * Its key is the stem of FLOW_PERSISTENCE_CONTEXT_RELEASE_NOT_COMPLETE's key, which is
     * declared earlier. parseKey needs full equality, so scanning the longer key first never
     * captures a lookup of this shorter one.
     */
    FLOW_PERSISTENCE_CONTEXT_RELEASE("flow.persistence.contextRelease"),
    FLOW_TASK_DELETE_TREE_ERROR("flow.task.deleteTree.error"),
    CLI_GENERATOR_ERROR_METHOD_MISSING_ANNOTATION("cli.generator.error.methodMissingAnnotation"),
    SERVER_JETTY_LOADING_SERVER_INSTANCE("server.jetty.loadingServerInstance"),
    ZAPI_RUNNER_READ_REFLECTION_EXCEPTION("zapi.runner.readReflectionException"),
    CREDENTIAL_PERSISTENCE_MANAGER_ERROR_INVALID_INPUTS("credential.persistence.manager.error.invalidInputs"),
    PLATFORM_DEVICE_ANALYZER_UNABLE_TO_DETERMINE_PARTITION_DEVICE("platform.deviceAnalyzer.unableToDeterminePartitionDevice"),
    EXECUTION_JVM_RESULT("execution.jvmResult"),
    FLOW_OPERATION_CHECKPOINT_DELAYED_FAILURE("flow.operation.checkpointDelayedFailure"),
    ZAPI_GENERATOR_UNHANDLED_TYPEDEF_ATTRIBUTE("zapi.generator.unhandledTypedefAttribute"),
    PLATFORM_LINUX_UNKNOWN_DESCRIPTION("platform.linux.unknown.description"),
    CLI_SIGNAL_NONFATAL_SIGNAL("cli.signal.nonfatalSignal"),
    FLOW_INVALID_CHECKPOINT_NAME_DEFINED("flow.invalidCheckpointNameDefined"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_ADD_CREDENTIAL("credential.persistence.manager.soap.error.addCredential"),
    FLOW_OPERATION_ABORT_SUCCESSFUL("flow.operation.abortSuccessful"),
    FLOW_PERSISTENCE_DERBY_STARTED("flow.persistence.derby.started"),
    FLOW_CONFIGURATION_ERROR("flow.configuration.error"),
    ZAPI_GENERATOR_FIELD_TYPE_REDEFINED("zapi.generator.fieldTypeRedefined"),
    FLOW_JMX_START_EXCEPTION("flow.jmx.startException"),
    FLOW_OPERATION_VALIDATE("flow.operationValidate"),
    FLOW_PERSISTENCE_DERBY_VALIDATE_FAILED("flow.persistence.derby.validateFailed"),
    SERVER_JETTY_SUCCESSFUL_EXEC_COMMAND("server.jetty.successfulExecCommand"),
    ZAPI_RUNNER_CLASS_NOT_ZAPI_REQUEST("zapi.runner.classNotZapiRequest"),
    FLOW_TASK_LOG_ERROR_MISSING_MESSAGE_KEY_CLASS("flow.task.log.error.missingMessageKeyClass"),
    FLOW_SOAP_SERVICE_CLASS_NOT_FOUND("flow.soap.serviceClassNotFound"),
    PLATFORM_RAW_DEVICE_MAPPER_FILE_COMMENT("platform.rawDeviceMapper.fileComment"),
    REMOTE_REMOTE_OBJECT_FACTORY_SHUTDOWN("remote.remoteObjectFactoryShutdown"),
    FLOW_TASK_LOG_ERROR_MISSING_MESSAGE_KEY("flow.task.log.error.missingMessageKey"),
    FLOW_OPERATION_CANNOT_CANCEL_ABORTING_OPERATION("flow.operation.cannotCancelAbortingOperation"),
    ZAPI_EXECUTOR_INVALID_PROXY("zapi.executor.invalidProxy"),
    CLI_GENERATOR_ERROR_MISSING_SETTER_METHOD("cli.generator.error.missingSetterMethod"),
    FLOW_PERSISTENCE_LOCK_ABANDONED("flow.persistence.lockAbandoned"),
    CALLBACK_POLL_CONNECT_TO_OPERATION_SERVICE_FAILED("callback.poll.connectToOperationServiceFailed"),
    ZAPI_GENERATOR_API_DEFAULT_NAMESPACE("zapi.generator.apiDefaultNamespace"),
    FLOW_TASK_DIAG_SCRATCH_DIRECTORY("flow.task.diag.scratchDirectory"),
    ZAPI_RUNNER_CLASS_NOT_ZAPI_TYPEDEF("zapi.runner.classNotZapiTypedef"),
    CALLBACK_MANAGER_POLL_THREAD_CREATE_FAILURE("callback.manager.pollThreadCreateFailure"),
    XML_RESOLVER_NO_SUCH_RESOURCE("xml.resolver.noSuchResource"),
    CALLBACK_MANAGER_UNREGISTERING_OPERATION("callback.manager.unregisteringOperation"),
    PLATFORM_RAW_DEVICE_MAPPER_FILE_COMMENT_NO_OPERATION("platform.rawDeviceMapper.fileCommentNoOperation"),
    ZAPI_GENERATOR_API_STATUS_TYPE_UNKNOWN("zapi.generator.apiStatusTypeUnknown"),
    SERVER_JETTY_SERVER_STATUS("server.jetty.serverStatus"),
    PLATFORM_LINUX_ORACLE_VERSION("platform.linux.oracle.version"),
    SUBSTITUTION_PATTERN_VARIABLE_START_TOKEN("substitutionPattern.variableStartToken"),
    ZAPI_GENERATOR_FIELD_MODIFIER_INVALID("zapi.generator.fieldModifierInvalid"),
    UTIL_CONFIG_EXCEPTION_LOADING_PROPERTY("util.config.exceptionLoadingProperty"),
    CLI_INVOCATION_GENERIC_USAGE_HEADER("cli.invocation.genericUsageHeader"),
    FLOW_OPERATION_NEW("flow.operation.new"),
    PLATFORM_KILLED_PROCESS("platform.killedProcess"),
    FLOW_OPERATION_ILLEGAL_CLIENT_REQUEST_ID("flow.operation.illegalClientRequestId"),
    UTIL_FAULT_INITIALIZED("util.fault.initialized"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_LOAD_DRIVER("flow.persistence.jdbc.unableToLoadDriver"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_GET_CONNECTION("flow.persistence.jdbc.unableToGetConnection"),
    SERVER_JETTY_SERVER_STOPPED_ON_PORT("server.jetty.serverStoppedOnPort"),
    PLATFORM_DEVICE_ANALYZER_UNABLE_TO_DETERMINE_PARTITION_NUMBER_FROM_PARTITION_DEVICE("platform.deviceAnalyzer.unableToDeterminePartitionNumberFromPartitionDevice"),
    FLOW_DIAGNOSTIC_OPERATION_NOT_DEFINED("flow.diagnostic.operationNotDefined"),
    PLATFORM_SYSTEM_EVENT_UNABLE_TO_LOAD_NATIVE("platform.systemEvent.unableToLoadNative"),
    CLI_INVOCATION_PARSE_ERROR("cli.invocation.parseError"),
    CALLBACK_POLL_REQUEST("callback.poll.request"),
    PLATFORM_WINDOWS_USER_NOT_FOUND("platform.windows.userNotFound"),
    USING_DEVRAW_DEVICE_ANALYSER("using.devraw.device.analyser"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_READDING_CREDENTIAL("credential.persistence.manager.file.info.readdingCredential"),
    SUBSTITUTION_PATTERN_VARIABLE_END_TOKEN("substitutionPattern.variableEndToken"),
    PLATFORM_REGISTRY_METHOD_DEPENDS_ON_NATIVE_LIBRARY("platform.registry.methodDependsOnNativeLibrary"),
    CLI_INVOCATION_REQUIRES_VALUE("cli.invocation.requiresValue"),
    ZAPI_GENERATOR_API_FIELD_DEFINED_TWICE("zapi.generator.apiFieldDefinedTwice"),
    SIGNAL_RELOADING_LOG4J_RELOADING_FROM_RESOURCES("signal.reloading.log4j.reloadingFromResources"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_PERSISTENT_FILE_DOES_NOT_EXIST("credential.persistence.manager.file.info.persistentFileDoesNotExist"),
    PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_UNMAP_RAW_DEVICE("platform.rawDeviceMapper.unableToUnmapRawDevice"),
    FLOW_OPERATION_RETRY("flow.operation.retry"),
    FLOW_FOR_VALUES_NOT_COLLECTION("flow.forValuesNotCollection"),
    PLATFORM_COPY_FILE_STARTING("platform.copyFile.starting"),
    FLOW_OPERATION_CANCEL_REQUESTED("flow.operation.cancelRequested"),
    ZAPI_EXECUTOR_ZAPI_RESPONSE("zapi.executor.zapiResponse"),
    PLATFORM_FILE_SYSTEM_METHOD_DEPENDS_ON_NATIVE_LIBRARY("platform.fileSystem.methodDependsOnNativeLibrary"),
    FLOW_OPERATION_INPUT_WRONG_TYPE("flow.operation.inputWrongType"),
    ZAPI_RUNNER_NOT_JAVA_BEAN_METHOD("zapi.runner.notJavaBeanMethod"),
    ZAPI_EXECUTOR_UNKNOWN_STORAGE_TARGET("zapi.executor.unknownStorageTarget"),
    ZAPI_RUNNER_NO_READ_ACCESS_TO_FIELD("zapi.runner.noReadAccessToField"),
    FLOW_TASK_NOT_FOUND("flow.taskNotFound"),
    EXECUTION_CANNOT_READ_ERROR_STREAM("execution.cannotReadErrorStream"),
    PLATFORM_WINDOWS_CHANGE_OWNER_FAILED("platform.windows.changeOwner.failed"),
    /**
     * The semicolon after the last constant ends the constant list so the field, constructor and
     * methods can follow. A new constant goes before it, preceded by a comma; placing one after
     * this line does not compile.
     */
    ZAPI_GENERATOR_INVALID_RANGE_COMPONENT("zapi.generator.invalidRangeComponent");

    /**
     * Holds the dotted key for this constant. It is final and assigned only by the constructor, so
     * it is fixed once the enum class has initialized. Every constant passes a non-null string
     * literal, which is why parseKey can call equals on it without a null check.
     */
    private final String key;

    /**
     * Enum constructors are implicitly private and run once per constant during class
     * initialization, in declaration order, so the private modifier changes nothing. No check for
     * empty or repeated keys happens here; uniqueness rests entirely on the literals above.
     */
    private MsgKey(String key)
    {
        this.key = key;
    }

    /**
     * Returns the stored key exactly as written in the constant list, e.g. "flow.jmx.starting" for
     * FLOW_JMX_STARTING. name() and the inherited toString() give the upper-case constant name
     * instead, so code that needs the key string must call this method.
     */
    public String getPropertyName()
    {
        return key;
    }

    /**
     * Look up an enum with a specified key
     *
     * @param key Key (not null)
     * @return MsgKey, not null
     */
    public static MsgKey parseKey(String key)
    {
        // Walks values(), which returns a fresh array of all constants in declaration order on
        // every call. Each lookup therefore allocates, and its cost grows with how far down the
        // match sits: "platform.linux.branded.description", declared first, matches on the first
        // comparison, while "zapi.generator.invalidRangeComponent", declared last, needs a
        // comparison against every constant.
        for (MsgKey testKey : values()) {
            // equals is called on the constant's stored key, not on the argument. Stored keys are
            // never null, so a null argument compares unequal to each one instead of raising
            // NullPointerException. The match is case-sensitive, so parseKey("FLOW_JMX_STARTING")
            // fails even though valueOf("FLOW_JMX_STARTING") succeeds.
            if (testKey.key.equals(key)) {
                // Returns on the first hit, so for parseKey("flow.jmx.starting") the loop stops at
                // FLOW_JMX_STARTING. If two constants were ever given the same key, the one
                // declared earlier would always win and the later one could never be reached
                // through parseKey.
                return testKey;
            }
        }
        // Reached only after every constant has been compared, which is 392 comparisons for a
        // miss. The method never returns null, so a caller that wants a soft lookup has to catch
        // IllegalArgumentException. For an unknown key such as "flow.jmx.start" the message reads
        // "No enum found in com.soltevo.common.MsgKey for key flow.jmx.start", and for null it ends
        // in "for key null".
        throw new IllegalArgumentException("No enum found in " + MsgKey.class.getName() + " for key " + key);
    }
}

/*
 * Gives each message used by the program a fixed dotted string key, such as
 * "flow.operation.retry", and maps in both directions between a constant and its key. Each
 * constant passes its key to the constructor, which stores it in a final field. getPropertyName
 * reads that field. The static parseKey goes the other way by scanning every constant for an exact
 * match. The prefix of each key (flow, zapi, cli, server, util, signal, ws) groups the messages by
 * area. The constants are not listed in key order, so a sorted position must not be assumed.
 */
package com.soltevo.common;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageKey;

/**
 * Attaches the bundle name "common" to the enum type as a whole, so every constant below shares
 * that one bundle name; no constant carries a bundle of its own.
 */
@Bundle("common")
public enum MsgKey implements MessageKey {

    /**
     * Each entry pairs a constant name with its key string, and only the key string matters to
     * getPropertyName and parseKey. Renaming a constant leaves lookups by key unchanged, but
     * editing a key string changes what parseKey accepts. For example,
     * parseKey("flow.operation.taskReflectionException") returns this first constant. Because
     * parseKey returns the first match in declaration order, a second constant reusing an existing
     * key could never be returned by it.
     */
    FLOW_OPERATION_TASK_REFLECTION_EXCEPTION("flow.operation.taskReflectionException"),
    FLOW_OUTPUT_REFLECTION_EXCEPTION("flow.outputReflectionException"),
    /**
     * Constant names mostly mirror their keys: dots and camel-case boundaries become underscores
     * and letters are upper-cased, so "cli.base.requiredParameter" becomes
     * CLI_BASE_REQUIRED_PARAMETER. The mapping is only a convention, because parseKey compares key
     * strings and never derives one from a name.
     */
    CLI_BASE_REQUIRED_PARAMETER("cli.base.requiredParameter"),
    FLOW_TASK_NOT_FOUND("flow.taskNotFound"),
    FLOW_OPERATION_SCHEDULER_EXCEPTION("flow.operation.schedulerException"),
    CLI_BASE_REQUIRES_SUBCOMMAND("cli.base.requiresSubcommand"),
    ZAPI_EXECUTOR_DFM_DOWN("zapi.executor.dfmDown"),
    /**
     * A key may have more than three dot segments; here "deleteTree.fileError" adds a fourth level
     * under "flow.task". Nothing in this enum splits keys on dots, so any depth is accepted.
     */
    FLOW_TASK_DELETE_TREE_FILE_ERROR("flow.task.deleteTree.fileError"),
    FLOW_SOAP_SERVICE_INVALID_METHOD_RETURN("flow.soap.serviceInvalidMethodReturn"),
    ZAPI_RUNNER_NO_READ_ACCESS_TO_FIELD("zapi.runner.noReadAccessToField"),
    FLOW_OPERATION_ABORT_SUCCESSFUL("flow.operation.abortSuccessful"),
    SERVER_JETTY_SERVER_STARTED("server.jetty.serverStarted"),
    FLOW_OPERATION_CHECKPOINT_DELAYED_FAILURE("flow.operation.checkpointDelayedFailure"),
    ZAPI_RUNNER_ZAPI_REQUEST("zapi.runner.zapiRequest"),
    FLOW_DENY_ENGINE("flow.deny.engine"),
    FLOW_SOAP_SERVICE_NOT_WEB_SERVICE("flow.soap.serviceNotWebService"),
    ZAPI_RUNNER_WRITE_REFLECTION_EXCEPTION("zapi.runner.writeReflectionException"),
    ZAPI_GENERATOR_INVALID_TYPEDEF_ALIAS("zapi.generator.invalidTypedefAlias"),
    SERVER_JETTY_SERVER_STOPPED_ON_PORT("server.jetty.serverStoppedOnPort"),
    FLOW_INVALID_OPERATION_NAME_DEFINED("flow.invalidOperationNameDefined"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NOT_FOUND("flow.persistence.managerClassNotFound"),
    CLI_SIGNAL_FATAL_SIGNAL("cli.signal.fatalSignal"),
    UTIL_FAULT_INJECTING_CLASS("util.fault.injectingClass"),
    FLOW_OPERATION_STARTING("flow.operation.starting"),
    FLOW_OPERATION_UTIL_INVALID_THREAD("flow.operation.util.invalidThread"),
    UTIL_CACHE_END_SCAVENGE("util.cache.endScavenge"),
    FLOW_FOR_VALUES_NOT_COLLECTION("flow.forValuesNotCollection"),
    /**
     * Constant names can grow long when a key has many segments, as with this five-segment
     * "signal.reloading.log4j" key. Only the string in parentheses is used for lookup.
     */
    SIGNAL_RELOADING_LOG4J_RELOADING_FROM_RESOURCES("signal.reloading.log4j.reloadingFromResources"),
    ZAPI_GENERATOR_WRITING_NAMESPACE("zapi.generator.writingNamespace"),
    ZAPI_GENERATOR_TYPEDEF_ALIAS_MODIFER("zapi.generator.typedefAliasModifer"),
    FLOW_ERROR_LOADING_CONFIGURATION("flow.errorLoadingConfiguration"),
    FLOW_OPERATION_CANNOT_CANCEL_FINISHED_OPERATION("flow.operation.cannotCancelFinishedOperation"),
    ZAPI_EXECUTOR_UNKNOWN_DFM_TARGET("zapi.executor.unknownDfmTarget"),
    ZAPI_GENERATOR_UNHANDLED_TYPEDEF_ATTRIBUTE("zapi.generator.unhandledTypedefAttribute"),
    UTIL_FAULT_INJECTING_FACTORY_CLASS("util.fault.injectingFactoryClass"),
    FLOW_OPERATION_ABORTING("flow.operation.aborting"),
    FLOW_JMX_START_EXCEPTION("flow.jmx.startException"),
    ZAPI_GENERATOR_INVALID_RANGE("zapi.generator.invalidRange"),
    ZAPI_EXECUTOR_INVALID_PROXY("zapi.executor.invalidProxy"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_REQUEUE("flow.persistence.jdbc.sqlExceptionDuringRequeue"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD("flow.persistence.jdbc.sqlExceptionDuringLoad"),
    FLOW_PERSISTENCE_SQL_EXCEPTION_ACQUIRING_LOCK("flow.persistence.sqlExceptionAcquiringLock"),
    FLOW_OPERATION_DEFINED("flow.operationDefined"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_PERSIST_LOG("flow.persistence.jdbc.unableToPersistLog"),
    CLI_BASE_INVALID_GUID("cli.base.invalidGuid"),
    ZAPI_GENERATOR_REDEFINE_TYPE("zapi.generator.redefineType"),
    ZAPI_RUNNER_CLASS_NOT_ZAPI_REQUEST("zapi.runner.classNotZapiRequest"),
    FLOW_TASK_DELETE_TREE("flow.task.deleteTree"),
    SERVER_JETTY_SUCCESSFUL_EXEC_COMMAND("server.jetty.successfulExecCommand"),
    ZAPI_RUNNER_OUTPUT_FIELD_NOT_FOUND("zapi.runner.outputFieldNotFound"),
    UTIL_FAULT_CLASS_NOT_SUBCLASS("util.fault.classNotSubclass"),
    FLOW_TASK_CLASS_MISSING_CONSTRUCTOR("flow.taskClassMissingConstructor"),
    FLOW_TASK_DIAG_SCRATCH_DIRECTORY("flow.task.diag.scratchDirectory"),
    FLOW_OPERATION_COMPLETE("flow.operation.complete"),
    FLOW_PERSISTENCE_LOCK_IN_USE("flow.persistence.lockInUse"),
    FLOW_PERSISTENCE_JDBC_SCAVENGE("flow.persistence.jdbc.scavenge"),
    FLOW_FOR_VALUES_NOT_DEFINED("flow.forValuesNotDefined"),
    ZAPI_RUNNER_ELEMENT_DECLARED_TWICE("zapi.runner.elementDeclaredTwice"),
    SERVER_JETTY_LOADING_CONFIGURATION("server.jetty.loadingConfiguration"),
    ZAPI_GENERATOR_FIELD_SHOULD_HAVE_RANGE("zapi.generator.fieldShouldHaveRange"),
    FLOW_OPERATION_INCOMPLETE("flow.operation.incomplete"),
    FLOW_SOAP_SERVICE_CLASS_NOT_FOUND("flow.soap.serviceClassNotFound"),
    UTIL_CACHE_BEGIN_SCAVENGE("util.cache.beginScavenge"),
    FLOW_OPERATION_TASK_FAILURE("flow.operation.taskFailure"),
    FLOW_OPERATION_TASK_FAILURE_DELAYED("flow.operation.taskFailureDelayed"),
    FLOW_OPERATION_AUTO_DIAGNOSTIC("flow.operation.autoDiagnostic"),
    ZAPI_GENERATOR_WRITING_TYPE("zapi.generator.writingType"),
    FLOW_CONFIGURATION_FILE_NOT_FOUND("flow.configurationFileNotFound"),
    SIGNAL_RELOADING_LOG4J_NO_USABLE_RESOURCE("signal.reloading.log4j.noUsableResource"),
    SERVER_BASE_CANNOT_READ_DESCRIPTOR_FILE("server.base.cannotReadDescriptorFile"),
    ZAPI_EXECUTOR_API_RETURNED_FAILURE("zapi.executor.apiReturnedFailure"),
    FLOW_OPERATION_CANCEL("flow.operation.cancel"),
    ZAPI_EXECUTOR_UNKNOWN_DFM_PROXY("zapi.executor.unknownDfmProxy"),
    FLOW_THREADPOOL_NOT_DEFINED("flow.threadpoolNotDefined"),
    FLOW_PERSISTENCE_OPERATION_NOT_FOUND("flow.persistence.operationNotFound"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_GET_CONNECTION("flow.persistence.jdbc.unableToGetConnection"),
    FLOW_CHECKPOINT_REDEFINED("flow.checkpointRedefined"),
    SERVER_JETTY_FAILED_TO_FIND_PORT("server.jetty.failedToFindPort"),
    FLOW_INPUT_PROPERTY_NOT_FOUND("flow.inputPropertyNotFound"),
    FLOW_OPERATION_ILLEGAL_CLIENT_REQUEST_ID("flow.operation.illegalClientRequestId"),
    FLOW_OUTPUT_COLLECTION_NOT_INITIALIZED("flow.outputCollectionNotInitialized"),
    UTIL_CACHE_JMX_STARTING("util.cache.jmx.starting"),
    FLOW_OPERATION_CANCEL_REQUESTED("flow.operation.cancelRequested"),
    CLI_SIGNAL_NONFATAL_SIGNAL("cli.signal.nonfatalSignal"),
    FLOW_SOAP_SERVICE_NOT_INTERFACE("flow.soap.serviceNotInterface"),
    ZAPI_EXECUTOR_ZAPI_RESPONSE("zapi.executor.zapiResponse"),
    FLOW_OPERATION_TASK_LIST_DELAYED_FAILURE("flow.operation.taskListDelayedFailure"),
    SERVER_JETTY_SERVER_STOPPING("server.jetty.serverStopping"),
    FLOW_JMX_STARTING("flow.jmx.starting"),
    SERVER_JETTY_LOADING_SERVER_INSTANCE("server.jetty.loadingServerInstance"),
    ZAPI_RUNNER_INPUT_FIELD_DECLARED_TWICE("zapi.runner.inputFieldDeclaredTwice"),
    FLOW_OPERATION_RETRY("flow.operation.retry"),
    FLOW_OPERATION_NEW("flow.operation.new"),
    ZAPI_RUNNER_SETTER_HAS_WRONG_ARGUMENT_COUNT("zapi.runner.setterHasWrongArgumentCount"),
    FLOW_TYPE_CLASS_NOT_FOUND("flow.typeClassNotFound"),
    ZAPI_GENERATOR_REDEFINE_NAMESPACE_SAME("zapi.generator.redefineNamespaceSame"),
    SERVER_BASE_CANNOT_WRITE_DESCRIPTOR_FILE("server.base.cannotWriteDescriptorFile"),
    FLOW_PERSISTENCE_ACQUIRED_LOCK("flow.persistence.acquiredLock"),
    FLOW_SOAP_SERVICE_MISSING_PARAMETER("flow.soap.serviceMissingParameter"),
    SIGNAL_RELOADING_LOG4J_LOCATED_RESOURCES("signal.reloading.log4j.locatedResources"),
    UTIL_FAULT_ERROR_INITIALIZING("util.fault.errorInitializing"),
    UTIL_CONFIG_PROPERTY_IS_NULL("util.config.propertyIsNull"),
    UTIL_FAULT_FACTORY_INSTANTIATION_ERROR("util.fault.factoryInstantiationError"),
    FLOW_INPUT_SETTER_NOT_FOUND("flow.inputSetterNotFound"),
    FLOW_OPERATION_TASK_FAILURE_IGNORED("flow.operation.taskFailureIgnored"),
    FLOW_DIAGNOSTIC_OPERATION_ID_NOT_FOUND("flow.diagnostic.operationIdNotFound"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SCAVENGE("flow.persistence.jdbc.sqlExceptionDuringScavenge"),
    FLOW_OPERATION_DUPLICATE_CLIENT_REQUEST_ID("flow.operation.duplicateClientRequestId"),
    UTIL_FAULT_KEY_LOOKUP("util.fault.keyLookup"),
    ZAPI_EXECUTOR_DFM_DOWN_PROXY("zapi.executor.dfmDownProxy"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SAVE("flow.persistence.jdbc.sqlExceptionDuringSave"),
    CLI_BASE_NUMERIC_PARAMETER_REQUIRED("cli.base.numericParameterRequired"),
    ZAPI_GENERATOR_REDEFINE_NAMESPACE("zapi.generator.redefineNamespace"),
    UTIL_CACHE_SCAVENGE_COUNT("util.cache.scavengeCount"),
    FLOW_PERSISTENCE_MANAGER_REFLECT_EXCEPTION("flow.persistence.managerReflectException"),
    ZAPI_RUNNER_REQUIRED_INPUT_NOT_SET("zapi.runner.requiredInputNotSet"),
    ZAPI_GENERATOR_INVALID_RANGE_COMPONENT("zapi.generator.invalidRangeComponent"),
    FLOW_TASK_DEFINED("flow.taskDefined"),
    FLOW_PERSISTENCE_LOCK_ABANDONED("flow.persistence.lockAbandoned"),
    FLOW_PERSISTENCE_JDBC_CONNECTION_RETRY_EXCEEDED("flow.persistence.jdbc.connectionRetryExceeded"),
    FLOW_PERSISTENCE_MANAGER_NOT_DEFINED("flow.persistence.managerNotDefined"),
    FLOW_ERROR_VALIDATING_CONFIGURATION("flow.errorValidatingConfiguration"),
    FLOW_INVALID_CHECKPOINT_NAME_DEFINED("flow.invalidCheckpointNameDefined"),
    ZAPI_RUNNER_CANNOT_PARSE_VALUE("zapi.runner.cannotParseValue"),
    ZAPI_RUNNER_PRIMITIVE_NOT_ALLOWED("zapi.runner.primitiveNotAllowed"),
    ZAPI_RUNNER_COLLECTION_ELEMENT_NOT_EXPECTED_TYPE("zapi.runner.collectionElementNotExpectedType"),
    UTIL_CONFIG_EXCEPTION_LOADING_PROPERTY("util.config.exceptionLoadingProperty"),
    UTIL_FAULT_BAD_SPEC_METHOD("util.fault.badSpecMethod"),
    FLOW_OPERATION_INPUT_WRONG_TYPE("flow.operation.inputWrongType"),
    FLOW_OPERATION_FAILURE_MAX_RETRIES("flow.operation.failureMaxRetries"),
    ZAPI_RUNNER_NO_WRITE_ACCESS_TO_FIELD("zapi.runner.noWriteAccessToField"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NO_CONSTRUCTOR("flow.persistence.managerClassNoConstructor"),
    FLOW_SOAP_RESULT_REFLECTION_ERROR("flow.soap.resultReflectionError"),
    FLOW_PERSISTENCE_CHECKPOINT("flow.persistence.checkpoint"),
    SERVER_JETTY_SERVER_STOP_FAILED("server.jetty.serverStopFailed"),
    FLOW_REGISTER_REDEFINED("flow.registerRedefined"),
    UTIL_FAULT_INITIALIZED("util.fault.initialized"),
    /**
     * The "ws" prefix appears only on this constant, and its key runs to four segments. Like every
     * other key, it is matched as one whole string.
     */
    WS_ERROR_WSDL_BUILDER_FACTORY_UNABLE_TO_CREATE_WSDL_BUILDER("ws.error.wsdlBuilderFactory.unableToCreateWsdlBuilder"),
    FLOW_INPUT_REFLECTION_EXCEPTION("flow.inputReflectionException"),
    UTIL_FAULT_FACTORY_NOT_INSTANCE("util.fault.factoryNotInstance"),
    FLOW_OPERATION_OPERATION_NOT_DEFINED("flow.operation.operationNotDefined"),
    SERVER_JETTY_INVALID_PID("server.jetty.invalidPid"),
    ZAPI_RUNNER_NO_CONVERSION_AVAILABLE("zapi.runner.noConversionAvailable"),
    FLOW_DENY_PERSISTENCE_MANAGER("flow.deny.persistenceManager"),
    ZAPI_GENERATOR_FIELD_TYPE_NOT_FOUND("zapi.generator.fieldTypeNotFound"),
    FLOW_PERSISTENCE_CONTEXT_RELEASE_NOT_COMPLETE("flow.persistence.contextRelease.notComplete"),
    FLOW_OPERATION_EXECUTE_THREAD_EXCEPTION("flow.operation.executeThreadException"),
    ZAPI_EXECUTOR_EXCEPTION_DURING_EXECUTE("zapi.executor.exceptionDuringExecute"),
    UTIL_FAULT_FACTORY_OBJECT_INSTANTIATION_ERROR("util.fault.factoryObjectInstantiationError"),
    CLI_BASE_PARAMETER_INVALID("cli.base.parameterInvalid"),
    ZAPI_GENERATOR_FIELD_MODIFIER_INVALID("zapi.generator.fieldModifierInvalid"),
    FLOW_OPERATION_VALIDATE("flow.operationValidate"),
    FLOW_START_MANAGER_INVALID("flow.startManagerInvalid"),
    FLOW_ABORT_CHECKPOINT_NOT_FOUND("flow.abortCheckpointNotFound"),
    ZAPI_GENERATOR_API_STATUS_TYPE_UNKNOWN("zapi.generator.apiStatusTypeUnknown"),
    FLOW_INPUT_REGISTER_NOT_DEFINED("flow.inputRegisterNotDefined"),
    SERVER_JETTY_SERVER_STOPPED("server.jetty.serverStopped"),
    ZAPI_GENERATOR_INVALID_TYPEDEF_ALIAS_TYPE("zapi.generator.invalidTypedefAliasType"),
    ZAPI_EXECUTOR_ZAPI_REQUEST("zapi.executor.zapiRequest"),
    FLOW_INPUT_DEFAULT_SETTER_NOT_FOUND("flow.inputDefaultSetterNotFound"),
    FLOW_OPERATION_INPUT_NOT_DECLARED("flow.operation.inputNotDeclared"),
    ZAPI_RUNNER_READ_REFLECTION_EXCEPTION("zapi.runner.readReflectionException"),
    FLOW_OUTPUT_TYPE_MISMATCH("flow.outputTypeMismatch"),
    FLOW_DIAGNOSTIC_OPERATION_NOT_TERMINAL("flow.diagnostic.operationNotTerminal"),
    FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION("flow.inputPropertyReflectionException"),
    FLOW_OUTPUT_GETTER_NOT_FOUND("flow.outputGetterNotFound"),
    ZAPI_RUNNER_OUTPUT_FIELD_DECLARED_TWICE("zapi.runner.outputFieldDeclaredTwice"),
    FLOW_OPERATION_FAILED("flow.operation.failed"),
    CLI_BASE_FRACTIONAL_PARAMETER_REQUIRED("cli.base.fractionalParameterRequired"),
    SERVER_JETTY_SERVER_FAILED("server.jetty.serverFailed"),
    FLOW_ABORT_CHECKPOINT_REDEFINED("flow.abortCheckpointRedefined"),
    /**
     * The key and constant name are kept exactly as written here. parseKey matches spelling
     * character for character, so a caller must pass "cli.base.shortParamaterRequired" to get this
     * constant back.
     */
    CLI_BASE_SHORT_PARAMATER_REQUIRED("cli.base.shortParamaterRequired"),
    ZAPI_GENERATOR_UNKNOWN_TAG("zapi.generator.unknownTag"),
    SERVER_JETTY_FAILURE_EXEC_COMMAND("server.jetty.failureExecCommand"),
    FLOW_DIAGNOSTIC_INPUTS_NOT_ALLOWED("flow.diagnostic.inputsNotAllowed"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NOT_MANAGER("flow.persistence.managerClassNotManager"),
    FLOW_PERSISTENCE_CONTEXT_RELEASE("flow.persistence.contextRelease"),
    CLI_BASE_ERROR_BINDING_BEAN_PROPERTY("cli.base.errorBindingBeanProperty"),
    ZAPI_GENERATOR_API_DEFAULT_NAMESPACE("zapi.generator.apiDefaultNamespace"),
    FLOW_SOAP_SERVICE_NOT_WEB_METHOD("flow.soap.serviceNotWebMethod"),
    FLOW_DIAGNOSTIC_OPERATION_NOT_DEFINED("flow.diagnostic.operationNotDefined"),
    ZAPI_RUNNER_INSTANTIATE_REFLECTION_EXCEPTION("zapi.runner.instantiateReflectionException"),
    FLOW_OPERATION_CANNOT_CANCEL_ABORTING_OPERATION("flow.operation.cannotCancelAbortingOperation"),
    FLOW_PERSISTENCE_REQUEUE("flow.persistence.requeue"),
    FLOW_OPERATION_UTIL_APPLICATION_CONTEXT_NOT_DEFINED("flow.operation.util.applicationContextNotDefined"),
    CLI_MAIN_FAILED_WITH_EXCEPTION("cli.main.failedWithException"),
    UTIL_CONFIG_EXCEPTION_LOADING_FILE("util.config.exceptionLoadingFile"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_CANCEL("flow.persistence.jdbc.exceptionDuringCancel"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_LOAD_DRIVER("flow.persistence.jdbc.unableToLoadDriver"),
    FLOW_INPUT_TYPE_MISMATCH("flow.inputTypeMismatch"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_INIT("flow.persistence.jdbc.exceptionDuringInit"),
    FLOW_TASK_REDEFINED("flow.taskRedefined"),
    UTIL_FAULT_MAP_NOT_FOUND("util.fault.mapNotFound"),
    ZAPI_GENERATOR_FIELD_TYPE_REDEFINED("zapi.generator.fieldTypeRedefined"),
    UTIL_FAULT_BAD_SPEC("util.fault.badSpec"),
    FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION("flow.persistence.serializationException"),
    ZAPI_RUNNER_GETTER_HAS_ARGUMENTS("zapi.runner.getterHasArguments"),
    FLOW_OPERATION_CHECKPOINT_EXCEPTION("flow.operation.checkpointException"),
    FLOW_OUTPUT_REGISTER_NOT_DEFINED("flow.outputRegisterNotDefined"),
    FLOW_TASK_CLASS_NOT_TASK("flow.taskClassNotTask"),
    FLOW_PERSISTENCE_JDBC_MISSING_CONFIG("flow.persistence.jdbc.missingConfig"),
    ZAPI_EXECUTOR_UNKNOWN_STORAGE_TARGET("zapi.executor.unknownStorageTarget"),
    UTIL_CACHE_JMX_START_EXCEPTION("util.cache.jmx.startException"),
    FLOW_TASK_DELETE_TREE_ERROR("flow.task.deleteTree.error"),
    SIGNAL_RELOADING_LOG4J_NO_RESOURCES("signal.reloading.log4j.noResources"),
    ZAPI_RUNNER_CLASS_NOT_ZAPI_TYPEDEF("zapi.runner.classNotZapiTypedef"),
    FLOW_TASK_CLASS_NOT_FOUND("flow.taskClassNotFound"),
    ZAPI_GENERATOR_API_FIELD_DEFINED_TWICE("zapi.generator.apiFieldDefinedTwice"),
    FLOW_TASK_DIAG_CREATE_BEAN_XML("flow.task.diag.createBeanXml"),
    ZAPI_GENERATOR_API_FIELD_RENAMED("zapi.generator.apiFieldRenamed"),
    UTIL_FAULT_CLASS_NOT_FOUND("util.fault.classNotFound"),
    /**
     * The comma before the semicolon is legal in Java and lets another constant be appended on
     * this line without editing the previous one. The semicolon is required because fields and
     * methods follow the constant list.
     */
    ZAPI_RUNNER_NOT_JAVA_BEAN_METHOD("zapi.runner.notJavaBeanMethod"),;

    /**
     * Every constant passes a string literal, so this field is non-null for each one. parseKey
     * relies on that when it calls equals on it. The field is final and set once per constant when
     * the enum class initialises.
     */
    private final String key;

    /**
     * Enum constructors can only be private and run exactly once per constant, in declaration
     * order, during class initialisation. The key is stored as given, without trimming or case
     * changes.
     */
    private MsgKey(final String key)
    {
        this.key = key;
    }

    /**
     * Returns the stored key verbatim, for example "cli.base.invalidGuid" for
     * CLI_BASE_INVALID_GUID. For every constant, parseKey(c.getPropertyName()) yields c again,
     * provided no earlier constant declares the same key.
     */
    public String getPropertyName()
    {
        return key;
    }

    /**
     * Returns the MsgKey corresponding to the key string.
     *
     * @param key the key as a String
     * @return the corresponding MsgKey
     */
    public static MsgKey parseKey(String key)
    {
        // A linear scan over values(), which returns a new copy of the constant array on each
        // call. Each lookup therefore allocates and may compare against every constant before
        // finding a match or failing. No map is cached, so callers on a hot path pay this cost
        // every time.
        for(MsgKey k : values()) {
            // The comparison is exact and case-sensitive. parseKey("flow.operation.retry") returns
            // FLOW_OPERATION_RETRY, but "FLOW.OPERATION.RETRY" and the constant name
            // "FLOW_OPERATION_RETRY" both fail. Unlike valueOf, which matches names, this method
            // matches only keys. A null argument gives false for every constant, because the
            // non-null field is always the receiver, so null reaches the exception below rather
            // than causing a NullPointerException here.
            if(k.key.equals(key)) {
                // Returns on the first matching constant in declaration order, so later constants
                // are never compared once a match is found.
                return k;
            }
        }

        // Reached for any key no constant carries, including null and the empty string. String
        // concatenation renders null as "null" in the message, which also names this enum's fully
        // qualified class. IllegalArgumentException is unchecked, so a caller passing keys from
        // configuration or other outside input must catch it itself if an unknown key should not
        // stop the caller.
        throw new IllegalArgumentException("No enum found in " + MsgKey.class.getName() + " for key " + key);
    }


}

/*
 * Defines the message keys for the flow, callback and credential persistence code, one enum
 * constant per message. Each constant holds a dotted property name that names its text in the
 * resource bundle given by the annotation. Callers either hand a constant to the logging layer or
 * call localize, which passes the constant and its parameters to MessageBundle.localizeMessage.
 * parseKey goes the other way, turning a property name read as a string back into its constant. No
 * instance state changes after class initialization, so the constants can be shared freely between
 * threads.
 */
package com.soltevo.common.flow;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;

/**
 * The annotation gives the bundle path in slash-separated form; nothing in this enum reads it, so
 * the path is only used by whatever code in the logging package looks it up.
 */
@Bundle("com/soltevo/common/flow/nn-flow-messages")
public enum MsgKey implements MessageKey
{
    /**
     * There are 170 constants. Each constant name is the upper-case, underscore-split form of its
     * property string, for example CALLBACK_MANAGER_ALREADY_REGISTERED and
     * "callback.manager.alreadyRegistered". No code checks that the two match, and parseKey looks
     * only at the string, so a new constant needs a property string that is unique and present in
     * the bundle.
     */
    CALLBACK_MANAGER_ALREADY_REGISTERED("callback.manager.alreadyRegistered"),
    CALLBACK_MANAGER_CLEARED_SERVER("callback.manager.clearedServer"),
    CALLBACK_MANAGER_POLL_THREAD_CREATE_FAILURE("callback.manager.pollThreadCreateFailure"),
    CALLBACK_MANAGER_REGISTERING_OPERATION("callback.manager.registeringOperation"),
    CALLBACK_MANAGER_UNREGISTERING_OPERATION("callback.manager.unregisteringOperation"),
    CALLBACK_POLL_CONNECT_TO_OPERATION_SERVICE_FAILED("callback.poll.connectToOperationServiceFailed"),
    CALLBACK_POLL_CONNECTING_TO_OPERATION_SERVICE("callback.poll.connectingToOperationService"),
    CALLBACK_POLL_FAILED_TO_RETRIEVE_RESULTS("callback.poll.failedToRetrieveResults"),
    CALLBACK_POLL_NO_CALLBACK_FOUND_FOR_OPERATION("callback.poll.noCallbackFoundForOperation"),
    CALLBACK_POLL_REMOVE_OPERATION("callback.poll.removeOperation"),
    CALLBACK_POLL_REQUEST("callback.poll.request"),
    /**
     * Credential persistence keys follow a manager.area.level.detail pattern. For example,
     * "credential.persistence.manager.file.info.persistedCredentials" falls under file storage and
     * info level.
     */
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_ALGORITHM_NOT_DEFINED("credential.persistence.manager.configuration.error.algorithmNotDefined"),
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_INVALID_VALIDATOR_CLASS("credential.persistence.manager.configuration.error.invalidValidatorClass"),
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_ERROR_SECRET_KEY_NOT_DEFINED("credential.persistence.manager.configuration.error.secretKeyNotDefined"),
    CREDENTIAL_PERSISTENCE_MANAGER_CONFIGURATION_INFO_LOADED_VALIDATORS("credential.persistence.manager.configuration.info.loadedValidators"),
    CREDENTIAL_PERSISTENCE_MANAGER_ERROR_INVALID_INPUTS("credential.persistence.manager.error.invalidInputs"),
    CREDENTIAL_PERSISTENCE_MANAGER_ERROR_VALIDATION_FAILED("credential.persistence.manager.error.validationFailed"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_CONFIGURATION_ERROR_PERSISTENT_FILE_PATH_NOT_DEFINED("credential.persistence.manager.file.configuration.error.persistentFilePathNotDefined"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_CREDENTIAL_DOES_NOT_EXIST("credential.persistence.manager.file.info.credentialDoesNotExist"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_EMPTY_CREDENTIAL_LIST("credential.persistence.manager.file.info.emptyCredentialList"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_PERSISTED_CREDENTIALS("credential.persistence.manager.file.info.persistedCredentials"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_PERSISTENT_FILE_DOES_NOT_EXIST("credential.persistence.manager.file.info.persistentFileDoesNotExist"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_READDING_CREDENTIAL("credential.persistence.manager.file.info.readdingCredential"),
    CREDENTIAL_PERSISTENCE_MANAGER_FILE_INFO_RETRIEVED_CREDENTIALS("credential.persistence.manager.file.info.retrievedCredentials"),
    /**
     * This key is an exact prefix of the keys on the following lines, such as
     * "credential.persistence.manager.soap.error.addCredential". That causes no clash because
     * parseKey compares whole strings with equals.
     */
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR("credential.persistence.manager.soap.error"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_ADD_CREDENTIAL("credential.persistence.manager.soap.error.addCredential"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_CONTEXT_NOT_SET("credential.persistence.manager.soap.error.contextNotSet"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_CREDENTIAL_SERVICE_NOT_SET("credential.persistence.manager.soap.error.credentialServiceNotSet"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_GET_CREDENTIAL("credential.persistence.manager.soap.error.getCredential"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LIST_CREDENTIALS("credential.persistence.manager.soap.error.listCredentials"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PRIVATE_KEY("credential.persistence.manager.soap.error.loadingPrivateKey"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_LOADING_PUBLIC_KEY("credential.persistence.manager.soap.error.loadingPublicKey"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_PROPERTY_IS_EMPTY("credential.persistence.manager.soap.error.propertyIsEmpty"),
    CREDENTIAL_PERSISTENCE_MANAGER_SOAP_ERROR_REMOVE_CREDENTIAL("credential.persistence.manager.soap.error.removeCredential"),
    /**
     * Constants are declared in the sort order of their property strings. For example,
     * "flow.configuration.taskMissingClassname" comes before "flow.configurationFileNotFound"
     * because '.' sorts below 'F'. Inserting a constant shifts the ordinal of every constant
     * declared after it.
     */
    FLOW_ABORT_CHECKPOINT_NOT_FOUND("flow.abortCheckpointNotFound"),
    FLOW_ABORT_CHECKPOINT_REDEFINED("flow.abortCheckpointRedefined"),
    FLOW_CHECKPOINT_REDEFINED("flow.checkpointRedefined"),
    FLOW_CONFIGURATION_ERROR("flow.configuration.error"),
    FLOW_CONFIGURATION_OPERATION_ALREADY_DEFINED("flow.configuration.operationAlreadyDefined"),
    FLOW_CONFIGURATION_PARSE_EXCEPTION("flow.configuration.parseException"),
    FLOW_CONFIGURATION_ROOT_ELEMENT_NOT_DIAGNOSTIC("flow.configuration.rootElementNotDiagnostic"),
    FLOW_CONFIGURATION_ROOT_ELEMENT_NOT_OPERATION("flow.configuration.rootElementNotOperation"),
    FLOW_CONFIGURATION_TASK_MISSING_CLASSNAME("flow.configuration.taskMissingClassname"),
    FLOW_CONFIGURATION_FILE_NOT_FOUND("flow.configurationFileNotFound"),
    FLOW_DENY_ENGINE("flow.deny.engine"),
    FLOW_DENY_PERSISTENCE_MANAGER("flow.deny.persistenceManager"),
    FLOW_DIAGNOSTIC_INPUTS_NOT_ALLOWED("flow.diagnostic.inputsNotAllowed"),
    FLOW_DIAGNOSTIC_OPERATION_ID_NOT_FOUND("flow.diagnostic.operationIdNotFound"),
    FLOW_DIAGNOSTIC_OPERATION_NOT_DEFINED("flow.diagnostic.operationNotDefined"),
    FLOW_DIAGNOSTIC_OPERATION_NOT_TERMINAL("flow.diagnostic.operationNotTerminal"),
    FLOW_ERROR_VALIDATING_CONFIGURATION("flow.errorValidatingConfiguration"),
    FLOW_FOR_VALUES_NOT_COLLECTION("flow.forValuesNotCollection"),
    FLOW_FOR_VALUES_NOT_DEFINED("flow.forValuesNotDefined"),
    FLOW_INPUT_DEFAULT_SETTER_NOT_FOUND("flow.inputDefaultSetterNotFound"),
    FLOW_INPUT_PROPERTY_NOT_FOUND("flow.inputPropertyNotFound"),
    FLOW_INPUT_PROPERTY_REFLECTION_EXCEPTION("flow.inputPropertyReflectionException"),
    FLOW_INPUT_REFLECTION_EXCEPTION("flow.inputReflectionException"),
    FLOW_INPUT_REGISTER_NOT_DEFINED("flow.inputRegisterNotDefined"),
    FLOW_INPUT_SETTER_NOT_FOUND("flow.inputSetterNotFound"),
    FLOW_INPUT_TYPE_MISMATCH("flow.inputTypeMismatch"),
    FLOW_INVALID_CHECKPOINT_NAME_DEFINED("flow.invalidCheckpointNameDefined"),
    FLOW_INVALID_OPERATION_NAME_DEFINED("flow.invalidOperationNameDefined"),
    FLOW_JMX_START_EXCEPTION("flow.jmx.startException"),
    FLOW_JMX_STARTING("flow.jmx.starting"),
    FLOW_JMX_STOP_EXCEPTION("flow.jmx.stopException"),
    FLOW_OPERATION_ABORT_SUCCESSFUL("flow.operation.abortSuccessful"),
    FLOW_OPERATION_ABORTING("flow.operation.aborting"),
    FLOW_OPERATION_AUTO_DIAGNOSTIC("flow.operation.autoDiagnostic"),
    FLOW_OPERATION_CANCEL("flow.operation.cancel"),
    FLOW_OPERATION_CANCEL_REQUESTED("flow.operation.cancelRequested"),
    FLOW_OPERATION_CANNOT_CANCEL_ABORTING_OPERATION("flow.operation.cannotCancelAbortingOperation"),
    FLOW_OPERATION_CANNOT_CANCEL_FINISHED_OPERATION("flow.operation.cannotCancelFinishedOperation"),
    FLOW_OPERATION_CHECKPOINT_DELAYED_FAILURE("flow.operation.checkpointDelayedFailure"),
    FLOW_OPERATION_CHECKPOINT_EXCEPTION("flow.operation.checkpointException"),
    FLOW_OPERATION_COMPLETE("flow.operation.complete"),
    FLOW_OPERATION_DUPLICATE_CLIENT_REQUEST_ID("flow.operation.duplicateClientRequestId"),
    FLOW_OPERATION_EXECUTE_THREAD_EXCEPTION("flow.operation.executeThreadException"),
    FLOW_OPERATION_FAILED("flow.operation.failed"),
    FLOW_OPERATION_FAILURE_MAX_RETRIES("flow.operation.failureMaxRetries"),
    FLOW_OPERATION_ILLEGAL_CLIENT_REQUEST_ID("flow.operation.illegalClientRequestId"),
    FLOW_OPERATION_INCOMPLETE("flow.operation.incomplete"),
    FLOW_OPERATION_INPUT_NOT_DECLARED("flow.operation.inputNotDeclared"),
    FLOW_OPERATION_INPUT_WRONG_TYPE("flow.operation.inputWrongType"),
    FLOW_OPERATION_NEW("flow.operation.new"),
    FLOW_OPERATION_OPERATION_NOT_DEFINED("flow.operation.operationNotDefined"),
    FLOW_OPERATION_RETRY("flow.operation.retry"),
    FLOW_OPERATION_SCHEDULER_EXCEPTION("flow.operation.schedulerException"),
    FLOW_OPERATION_STARTING("flow.operation.starting"),
    FLOW_OPERATION_TASK_FAILURE("flow.operation.taskFailure"),
    FLOW_OPERATION_TASK_FAILURE_DELAYED("flow.operation.taskFailureDelayed"),
    FLOW_OPERATION_TASK_FAILURE_IGNORED("flow.operation.taskFailureIgnored"),
    FLOW_OPERATION_TASK_LIST_DELAYED_FAILURE("flow.operation.taskListDelayedFailure"),
    FLOW_OPERATION_TASK_REFLECTION_EXCEPTION("flow.operation.taskReflectionException"),
    /**
     * Keys under "flow.operation.util" sort ahead of "flow.operationDefined" for the same reason,
     * so the dotted sub-groups and the flat names under one prefix sit next to each other.
     */
    FLOW_OPERATION_UTIL_APPLICATION_CONTEXT_NOT_DEFINED("flow.operation.util.applicationContextNotDefined"),
    FLOW_OPERATION_UTIL_INVALID_THREAD("flow.operation.util.invalidThread"),
    FLOW_OPERATION_DEFINED("flow.operationDefined"),
    FLOW_OPERATION_VALIDATE("flow.operationValidate"),
    FLOW_OUTPUT_COLLECTION_NOT_INITIALIZED("flow.outputCollectionNotInitialized"),
    FLOW_OUTPUT_GETTER_NOT_FOUND("flow.outputGetterNotFound"),
    FLOW_OUTPUT_REFLECTION_EXCEPTION("flow.outputReflectionException"),
    FLOW_OUTPUT_REGISTER_NOT_DEFINED("flow.outputRegisterNotDefined"),
    FLOW_OUTPUT_TYPE_MISMATCH("flow.outputTypeMismatch"),
    /**
     * Persistence keys cover lock handling, checkpoints, the Derby and JDBC back ends, and loading
     * of the manager class. The JDBC keys are split by the phase that failed: cancel, init,
     * rollback, load, requeue, save and scavenge.
     */
    FLOW_PERSISTENCE_ACQUIRED_LOCKS("flow.persistence.acquiredLocks"),
    FLOW_PERSISTENCE_CHECKPOINT("flow.persistence.checkpoint"),
    FLOW_PERSISTENCE_CONTEXT_RELEASE("flow.persistence.contextRelease"),
    FLOW_PERSISTENCE_CONTEXT_RELEASE_NOT_COMPLETE("flow.persistence.contextRelease.notComplete"),
    FLOW_PERSISTENCE_DERBY_LOAD_FAILED("flow.persistence.derby.loadFailed"),
    FLOW_PERSISTENCE_DERBY_START_FAILED("flow.persistence.derby.startFailed"),
    FLOW_PERSISTENCE_DERBY_STARTED("flow.persistence.derby.started"),
    FLOW_PERSISTENCE_DERBY_VALIDATE_FAILED("flow.persistence.derby.validateFailed"),
    FLOW_PERSISTENCE_JDBC_CONNECTION_RETRY_EXCEEDED("flow.persistence.jdbc.connectionRetryExceeded"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_CANCEL("flow.persistence.jdbc.exceptionDuringCancel"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_INIT("flow.persistence.jdbc.exceptionDuringInit"),
    FLOW_PERSISTENCE_JDBC_EXCEPTION_DURING_ROLLBACK("flow.persistence.jdbc.exceptionDuringRollback"),
    FLOW_PERSISTENCE_JDBC_MISSING_CONFIG("flow.persistence.jdbc.missingConfig"),
    FLOW_PERSISTENCE_JDBC_SCAVENGE("flow.persistence.jdbc.scavenge"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_LOAD("flow.persistence.jdbc.sqlExceptionDuringLoad"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_REQUEUE("flow.persistence.jdbc.sqlExceptionDuringRequeue"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SAVE("flow.persistence.jdbc.sqlExceptionDuringSave"),
    FLOW_PERSISTENCE_JDBC_SQL_EXCEPTION_DURING_SCAVENGE("flow.persistence.jdbc.sqlExceptionDuringScavenge"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_GET_CONNECTION("flow.persistence.jdbc.unableToGetConnection"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_LOAD_DRIVER("flow.persistence.jdbc.unableToLoadDriver"),
    FLOW_PERSISTENCE_JDBC_UNABLE_TO_PERSIST_LOG("flow.persistence.jdbc.unableToPersistLog"),
    FLOW_PERSISTENCE_LOCK_ABANDONED("flow.persistence.lockAbandoned"),
    FLOW_PERSISTENCE_LOCK_IN_USE("flow.persistence.lockInUse"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NO_CONSTRUCTOR("flow.persistence.managerClassNoConstructor"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NOT_FOUND("flow.persistence.managerClassNotFound"),
    FLOW_PERSISTENCE_MANAGER_CLASS_NOT_MANAGER("flow.persistence.managerClassNotManager"),
    FLOW_PERSISTENCE_MANAGER_NOT_DEFINED("flow.persistence.managerNotDefined"),
    FLOW_PERSISTENCE_MANAGER_REFLECT_EXCEPTION("flow.persistence.managerReflectException"),
    FLOW_PERSISTENCE_OPERATION_NOT_FOUND("flow.persistence.operationNotFound"),
    FLOW_PERSISTENCE_REQUEUE("flow.persistence.requeue"),
    FLOW_PERSISTENCE_SERIALIZATION_EXCEPTION("flow.persistence.serializationException"),
    FLOW_PERSISTENCE_SQL_EXCEPTION_ACQUIRING_LOCK("flow.persistence.sqlExceptionAcquiringLock"),
    FLOW_REGISTER_REDEFINED("flow.registerRedefined"),
    /**
     * "flow.soap.result.outputNotDefined" and "flow.soap.resultReflectionError" differ at the
     * character after "result". The dotted form sorts first, which is why the two lines are in
     * this order.
     */
    FLOW_SOAP_RESULT_OUTPUT_NOT_DEFINED("flow.soap.result.outputNotDefined"),
    FLOW_SOAP_RESULT_REFLECTION_ERROR("flow.soap.resultReflectionError"),
    FLOW_SOAP_SERVICE_CLASS_NOT_FOUND("flow.soap.serviceClassNotFound"),
    FLOW_SOAP_SERVICE_INVALID_METHOD_RETURN("flow.soap.serviceInvalidMethodReturn"),
    FLOW_SOAP_SERVICE_MISSING_NAME("flow.soap.serviceMissingName"),
    FLOW_SOAP_SERVICE_MISSING_PARAMETER("flow.soap.serviceMissingParameter"),
    FLOW_SOAP_SERVICE_NO_HTTP_REQUEST("flow.soap.serviceNoHttpRequest"),
    FLOW_SOAP_SERVICE_NOT_INTERFACE("flow.soap.serviceNotInterface"),
    FLOW_SOAP_SERVICE_NOT_WEB_METHOD("flow.soap.serviceNotWebMethod"),
    FLOW_SOAP_SERVICE_NOT_WEB_SERVICE("flow.soap.serviceNotWebService"),
    FLOW_SOAP_SERVICE_NOT_WORKFLOW_OPERATION("flow.soap.serviceNotWorkflowOperation"),
    FLOW_SOAP_WORKFLOW_METHOD_NOT_ABSTRACT("flow.soap.workflowMethodNotAbstract"),
    FLOW_START_MANAGER_INVALID("flow.startManagerInvalid"),
    /**
     * Task keys with a dotted sub-group, such as "flow.task.log.error", come before flat task keys
     * like "flow.taskClassNotFound".
     */
    FLOW_TASK_DELETE_TREE("flow.task.deleteTree"),
    FLOW_TASK_DELETE_TREE_ERROR("flow.task.deleteTree.error"),
    FLOW_TASK_DELETE_TREE_FILE_ERROR("flow.task.deleteTree.fileError"),
    FLOW_TASK_DIAG_CREATE_BEAN_XML("flow.task.diag.createBeanXml"),
    FLOW_TASK_DIAG_SCRATCH_DIRECTORY("flow.task.diag.scratchDirectory"),
    FLOW_TASK_GUARD_REGISTER_NOT_DEFINED("flow.task.guardRegisterNotDefined"),
    FLOW_TASK_LOG_ERROR("flow.task.log.error"),
    FLOW_TASK_LOG_ERROR_CANNOT_LOAD_CLASS("flow.task.log.error.cannotLoadClass"),
    FLOW_TASK_LOG_ERROR_CLASS_NOT_AN_ENUM("flow.task.log.error.classNotAnEnum"),
    FLOW_TASK_LOG_ERROR_MISSING_LOG_LEVEL("flow.task.log.error.missingLogLevel"),
    FLOW_TASK_LOG_ERROR_MISSING_MESSAGE_KEY("flow.task.log.error.missingMessageKey"),
    FLOW_TASK_LOG_ERROR_MISSING_MESSAGE_KEY_CLASS("flow.task.log.error.missingMessageKeyClass"),
    FLOW_TASK_LOG_ERROR_NOT_MESSAGE_KEY_CLASS("flow.task.log.error.notMessageKeyClass"),
    FLOW_TASK_SPECIFIES_BOTH_IF_AND_UNLESS_GUARDS("flow.task.specifiesBothIfAndUnlessGuards"),
    FLOW_TASK_CLASS_MISSING_CONSTRUCTOR("flow.taskClassMissingConstructor"),
    FLOW_TASK_CLASS_NOT_FOUND("flow.taskClassNotFound"),
    FLOW_TASK_CLASS_NOT_TASK("flow.taskClassNotTask"),
    FLOW_TASK_DEFINED("flow.taskDefined"),
    FLOW_TASK_NOT_FOUND("flow.taskNotFound"),
    FLOW_TASK_REDEFINED("flow.taskRedefined"),
    FLOW_THREADPOOL_NOT_DEFINED("flow.threadpoolNotDefined"),
    /**
     * The semicolon after the last constant ends the constant list, so the fields and methods that
     * follow may be declared.
     */
    FLOW_TYPE_CLASS_NOT_FOUND("flow.typeClassNotFound");

    /**
     * This holds the bundle key, not the message text. It is assigned once per constant during
     * class initialization and never changes.
     */
    private final String propertyName;
    
    /**
     * Enum constructors can only be invoked by the constant declarations above, once each, with
     * the string literal given in parentheses.
     */
    private MsgKey(String propertyName)
    {
        this.propertyName = propertyName;
    }
    
    /**
     * Returns the same string that parseKey matches against, so getPropertyName followed by
     * parseKey gives back the original constant.
     */
    public String getPropertyName()
    {
        return propertyName;
    }

    /**
     * The varargs parameters reach MessageBundle.localizeMessage as an array, and a call with no
     * arguments passes an empty array. For example, FLOW_TASK_NOT_FOUND.localize("copy") passes
     * this constant and the one-element array ["copy"]. How placeholders are filled is decided
     * inside MessageBundle.
     */
    public String localize(Object ... params)
    {
        return MessageBundle.localizeMessage(this, params);
    }

    
    /**
     * Runs a linear search over all 170 constants in declaration order, so the cost grows with the
     * number of constants. values() returns a new copy of the constant array on each call, so
     * every lookup allocates that array.
     */
    public static MsgKey parseKey(String propertyName)
    {
        for (MsgKey testKey : MsgKey.values())
        {
            // equals is called on the constant's own field, which is never null, so a null
            // argument simply fails to match every constant instead of throwing
            // NullPointerException. Matching is exact and case-sensitive: "flow.taskNotFound"
            // finds FLOW_TASK_NOT_FOUND, but "Flow.TaskNotFound" does not.
            if (testKey.propertyName.equals(propertyName))
            {
                // The first match in declaration order wins. If two constants ever shared a
                // property string, the later one could never be returned by this method.
                return testKey;
            }
        }
        // Any name that matches no constant ends here, including null and the empty string. The
        // exception text contains the enum's class name and the given name, which string
        // concatenation renders as "null" when the argument is null.
        throw new IllegalArgumentException(
            "No enum found in " + MsgKey.class.getName() +
            " for property name " + propertyName);
    }
}

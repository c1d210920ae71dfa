/*
 * Shared constants for the flow package: logging MDC keys, the element and attribute names of the
 * workflow XML, threadpool defaults, the parameter keys handed to diagnostic operations, and the
 * configuration properties read through ConfigProperty. The static block fills SHORT_TYPES and
 * compiles OPERATION_NAME_REGEX when the class initializes. EngineConfiguration and Engine read
 * these values directly.
 */
package com.soltevo.common.flow;

import com.soltevo.common.util.ConfigProperty;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FlowConstants {
    // Logging MDC Keys
    public static final String OPERATION_MDC = "operation";
    public static final String CLIENT_ID_MDC = "clientRequestId";
    public static final String OPERATION_TYPE_MDC = "operationType";

    private FlowConstants() {
    }

    /**
     * Maps the short type names "string", "integer" and "boolean" to their classes; the map is
     * filled in the static block.
     */
    public static final Map<String, Class<?>> SHORT_TYPES = new HashMap<>();
    /**
     * Matched whole-name by EngineConfiguration: a letter, then letters, digits, underscores or
     * hyphens, so "order-sync_2" passes while "2sync" and "_diagnostic" fail.
     */
    public static final Pattern OPERATION_NAME_REGEX;
    public static final String WORKFLOW_SCHEMA_NAMESPACE = "http://www.soltevo.com/common/flow/workflow";
    public static final String WORKFLOW_SCHEMA_URI = "http://www.soltevo.com/common/flow/workflow.xsd";
    /**
     * Catalog that EngineConfiguration registers with its entity resolver before it builds any
     * parser.
     */
    public static final String WORKFLOW_CATALOG_PATH = "catalog/workflow-schemas.xml";

    // Workflow XML
    public static final String ABORT_POINT_ATTRIBUTE = "abortPoint";
    public static final String CLASSNAME_ATTRIBUTE = "classname";
    public static final String FAILURE_STRATEGY_ATTRIBUTE = "failureStrategy";
    public static final String IF_CONDITION_ATTRIBUTE = "if";
    public static final String UNLESS_CONDITION_ATTRIBUTE = "unless";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String REGISTER_ATTRIBUTE = "register";
    public static final String APPEND_ATTRIBUTE = "append";
    public static final String THREADPOOL_ATTRIBUTE = "threadpool";
    public static final String TYPE_ATTRIBUTE = "type";
    public static final String VALUES_ATTRIBUTE = "values";
    public static final String VAR_ATTRIBUTE = "var";

    public static final String ABORT_TASKS_ELEMENT = "AbortTasks";
    public static final String CHECKPOINT_ELEMENT = "Checkpoint";
    public static final String DIAGNOSTIC_ELEMENT = "Diagnostic";
    public static final String FOR_ELEMENT = "For";
    public static final String INPUT_ELEMENT = "Input";
    public static final String OPERATION_ELEMENT = "Operation";
    public static final String OUTPUT_ELEMENT = "Output";
    public static final String REGISTER_ELEMENT = "Register";
    public static final String TASKS_ELEMENT = "Tasks";
    public static final String TYPE_ELEMENT = "Type";

    // Defaults
    public static final int DEFAULT_THREADPOOL_SIZE = 10;
    /**
     * Engine uses these as a pool's size and idle time when no application context is set, and as
     * the fallbacks for flow.threadpool.<pool>.size and .idle.
     */
    public static final int DEFAULT_THREADPOOL_IDLE = 5;

    // Diagnostics
    public static final String DIAGNOSTIC_OPERATION_NAME = "_diagnostic";
    /**
     * Engine.operationDiagnostic passes the failed operation's id, client request id, type and a
     * copy of its registers under these keys.
     */
    public static final String FAILED_OPERATION_ID = "failedOperationId";
    public static final String FAILED_OPERATION_CLIENT_REQUEST_ID = "failedOperationClientRequestId";
    public static final String FAILED_OPERATION_TYPE = "failedOperationType";
    public static final String FAILED_OPERATION_REGISTERS = "failedOperationRegisters";

    // Configuration
    public static final ConfigProperty<Long> CONTEXT_LIFETIME =
            ConfigProperty.longProperty("flow.persistence.contextLifetime");
    public static final ConfigProperty<Long> CONTEXT_SCAVENGE_INTERVAL =
            ConfigProperty.longProperty("flow.persistence.scavengeInterval");
    public static final ConfigProperty<Boolean> CONTEXT_SCAVENGE_INCOMPLETE =
            ConfigProperty.booleanProperty("flow.persistence.scavengeIncomplete");
    public static final ConfigProperty<Boolean> CONTEXT_REQUEUE_ON_INIT =
           ConfigProperty.booleanProperty("flow.persistence.requeueOnInit");
    /**
     * Unlike the properties above, this one and those below it mostly carry a default value as
     * their second argument.
     */
    public static final ConfigProperty<Boolean> PERSISTENCE_ENCRYPTION_ENABLE =
            ConfigProperty.booleanProperty("flow.persistence.encryption.enable", false);
    public static final ConfigProperty<Integer> PERSISTENCE_CONNECTION_RETRY_COUNT =
            ConfigProperty.intProperty("flow.persistence.connection.retry.count");
    public static final ConfigProperty<Integer> PERSISTENCE_CONNECTION_LOG_RETRY_COUNT =
            ConfigProperty.intProperty("flow.persistence.connection.log.retry.count");
    public static final ConfigProperty<Integer> PERSISTENCE_CONNECTION_RETRY_IDLE =
            ConfigProperty.intProperty("flow.persistence.connection.retry.idle");
    /**
     * Engine.start reads this only when an application context is set; the false default leaves
     * automatic diagnostics off unless configured.
     */
    public static final ConfigProperty<Boolean> DIAGNOSTIC_AUTO_ENABLE =
            ConfigProperty.booleanProperty("flow.diagnostic.auto.enable", false);
    public static final ConfigProperty<File> DIAGNOSTIC_OUTPUT_PATH =
            ConfigProperty.fileProperty("flow.diagnostic.output.path", new File("diagnostics"));
    /**
     * A relative File, so it resolves against the process working directory.
     */
    public static final ConfigProperty<File> PERSISTENCE_EMBEDDED_STORAGE_LOCATION =
            ConfigProperty.fileProperty("flow.persistence.embedded.storageLocation", new File("crash"));
    public static final ConfigProperty<Boolean> ABORT_DEBUG_DISABLE =
            ConfigProperty.booleanProperty("flow.debug.disableAbort", false);

    static {
        // Runs once at class initialization; the compiled Pattern can be shared, since each check
        // makes its own Matcher.
        SHORT_TYPES.put("string", String.class);
        SHORT_TYPES.put("integer", Integer.class);
        SHORT_TYPES.put("boolean", Boolean.class);
        OPERATION_NAME_REGEX = Pattern.compile("[a-zA-Z][a-zA-Z0-9_\\-]*");
    }
}

/*
 * Shared constants for the flow engine: the MDC key names used when logging, a map from short type
 * names to classes, default thread pool sizes, and ConfigProperty keys for persistence, connection
 * retry and diagnostic settings.
 */
package com.soltevo.common.flow;

import com.soltevo.common.util.ConfigProperty;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FlowConstants {
    
    /**
     * The private constructor keeps the class from being instantiated, so only its static members
     * are used.
     */
    private FlowConstants() {
    }
    
    /**
     * Logging names from MDC 
     */
    public static final String OPERATION_MDC = "operation";
    public static final String CLIENT_ID_MDC = "clientRequestId";
    public static final String OPERATION_TYPE_MDC = "operationType";

    public static final Map<String,Class<?>> SHORT_TYPES = new HashMap<String,Class<?>>();

    public static final int DEFAULT_THREADPOOL_SIZE = 10;
    public static final int DEFAULT_THREADPOOL_IDLE = 5;

    /**
     * MemoryPersistenceManager.init reads this value as minutes, and keeps its own 30-minute
     * default when the lookup returns null.
     */
    public static final ConfigProperty<Long> CONTEXT_LIFETIME = ConfigProperty.longProperty("flow.persistence.contextLifetime");
    public static final ConfigProperty<Long> CONTEXT_SCAVENGE_INTERVAL = ConfigProperty.longProperty("flow.persistence.scavengeInterval");
    public static final ConfigProperty<Boolean> CONTEXT_SCAVENGE_INCOMPLETE = ConfigProperty.booleanProperty("flow.persistence.scavengeIncomplete");
    public static final ConfigProperty<Boolean> CONTEXT_REQUEUE_ON_INIT = ConfigProperty.booleanProperty("flow.persistence.requeueOnInit");
    public static final ConfigProperty<Boolean> PERSISTENCE_ENCRYPTION_ENABLE = ConfigProperty.booleanProperty("flow.persistence.encryption.enable", false);

    public static final ConfigProperty<Integer> PERSISTENCE_CONNECTION_RETRY_COUNT = ConfigProperty.intProperty("flow.persistence.connection.retry.count");
    public static final ConfigProperty<Integer> PERSISTENCE_CONNECTION_LOG_RETRY_COUNT = ConfigProperty.intProperty("flow.persistence.connection.log.retry.count");
    public static final ConfigProperty<Integer> PERSISTENCE_CONNECTION_RETRY_IDLE = ConfigProperty.intProperty("flow.persistence.connection.retry.idle");
    public static final ConfigProperty<Boolean> DIAGNOSTIC_AUTO_ENABLE = ConfigProperty.booleanProperty("flow.diagnostic.auto.enable");
    
    public static final ConfigProperty<File> DIAGNOSTIC_OUTPUT_PATH = ConfigProperty.fileProperty("flow.diagnostic.output.path", new File("diagnostics"));

    static {
        // These entries are added when the class is initialized, so any code that reads
        // SHORT_TYPES sees the keys "string", "integer" and "boolean".
        FlowConstants.SHORT_TYPES.put("string", String.class);
        FlowConstants.SHORT_TYPES.put("integer", Integer.class);
        FlowConstants.SHORT_TYPES.put("boolean", Boolean.class);
    }
}

package com.soltevo.common.zapi;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.Cache;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.StringUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * {@code ZAPIExecutorFactory} creates ZAPIExecutors for given targets and types.
 *
 * <h1>Configuration</h1>
 *
 * <h3>Default Configuration</h3>
 * By default, host information is read from the zapi-executor.properties and
 * zapi-executor.override files.  There is one default entry for each supported
 * type of connection:<br>
 * {@code zapi.url.storage}<br>
 * {@code zapi.url.protectionManager}<br>
 * The default specification is used when the target is specified as null, and
 * for hosts that have no entry of their own.
 *
 * <h3>Non Default Specification</h3>
 * For non default entries, the hostname (the string passed to getZAPIExecutor)
 * is attached to the property and provides a specific target for commands.
 * Non default entries take the form
 * {@code zapi.url.type.host}
 * where host is the hostname passed to getZAPIExecutor.
 *
 * <h2>Proxy Connections</h2>
 * For storage targets configured as proxy, commands are sent through the named
 * DFM server.  If no port is specified, port 8488 is used.
 */
public class ZAPIExecutorFactory {
    private final NALogger logger = NALogger.getLogger(ZAPIExecutorFactory.class);

    /**
     * configName is the property key segment, e.g. STORAGE reads zapi.url.storage and
     * zapi.url.storage.<host>.
     */
    public enum ZAPITargetType {
        STORAGE("storage"),
        PROTECTION_MANAGER("protectionManager");

        private final String configName;

        private ZAPITargetType(String configName) {
            this.configName = configName;
        }

        protected String getConfigName() {
            return configName;
        }
    };

    /**
     * Default configuration files, used with the no argument constructor.
     */
    public static final String[] DEFAULT_CONFIG_FILES = {"zapi-executor.properties", "zapi-executor.override"};
    /**
     * Prefix for non-default properties
     */
    public static final String PROPERTY_PREFIX = "zapi.url";
    /**
     * Prefix for JMX MBeans.
     */
    public static final String JMX_PREFIX = "com.soltevo.common.zapi:";

    /**
     * Looked up once in the constructor and kept. A null entry means no default is configured for
     * that type.
     */
    private final Map<ZAPITargetType, ZAPIHostInfo> defaultHostInfos;
    /**
     * One cache per target type, keyed by host string. The default runner uses a null host as its
     * key.
     */
    private final Map<ZAPITargetType, Cache<String, ZAPIExecutor>> executorCache;
    private final Map<ZAPITargetType, Cache<String, ZAPIRunner>> runnerCache;
    private final ConfigBundle configBundle;

    /**
     * Creates a new {@code ZAPIExecutorFactory} using the default configuration files.
     */
    public ZAPIExecutorFactory() {
        this(new ConfigBundle(DEFAULT_CONFIG_FILES));
    }

    /**
     * Creates a new {@code ZAPIExecutorFactory} using the given ConfigBundle to store configuration data.
     * @param configBundle the ConfigBundle used for configuration
     */
    public ZAPIExecutorFactory(ConfigBundle configBundle) {
        this.configBundle = configBundle;

        defaultHostInfos = new EnumMap<ZAPITargetType, ZAPIHostInfo>(ZAPITargetType.class);
        executorCache = new EnumMap<ZAPITargetType, Cache<String, ZAPIExecutor>>(ZAPITargetType.class);
        runnerCache = new EnumMap<ZAPITargetType, Cache<String, ZAPIRunner>>(ZAPITargetType.class);
        for (ZAPITargetType type : ZAPITargetType.values()) {
            ConfigProperty<ZAPIHostInfo> p = new ConfigProperty<ZAPIHostInfo>(ZAPIHostInfo.class, PROPERTY_PREFIX + "." + type.getConfigName());
            defaultHostInfos.put(type, p.lookup(this.configBundle));
            // Each type gets its own JMX name, e.g. type=Executor,name=storage, so the cache names
            // do not collide.
            executorCache.put(type, new Cache<String, ZAPIExecutor>(JMX_PREFIX + "type=Executor,name=" + type.getConfigName()));
            runnerCache.put(type, new Cache<String, ZAPIRunner>(JMX_PREFIX + "type=Runner,name=" + type.getConfigName()));
        }
    }

    /**
     * Returns a ZAPIExecutor for the given host and type of executor.
     * @param host hostname string for identifying ZAPI target
     * @param type the type of executor to return
     * @return a ZAPIExecutor
     * @throws InvalidTargetException
     */
    public ZAPIExecutor getZAPIExecutor(String host, ZAPITargetType type) throws InvalidTargetException {
        ZAPIExecutor executor = null;
        Cache<String, ZAPIExecutor> cache = executorCache.get(type);
        // The per-type lock is held while the executor is built. A slow connection, such as the
        // proxy test call, blocks other lookups of the same type. If creation throws, nothing is
        // cached, so the next call retries.
        synchronized (cache) {
            executor = cache.get(host);
            if (executor != null) {
                return executor;
            }
            // Any type other than STORAGE gets a DFM executor.
            if (type.equals(ZAPITargetType.STORAGE)) {
                executor = getStorageExecutor(host);
            } else {
                executor = getDfmExecutor(host);
            }
            cache.put(host, executor);
            return executor;
        }
    }

    /**
     * Returns a newly created ZAPIExecutor for the PROTECTION_MANAGER type.
     * @param host hostname for configuration lookup
     * @return a ZAPIExecutor of type DfmZAPIExecutor
     * @throws InvalidTargetException
     */
    protected ZAPIExecutor getDfmExecutor(String host) throws InvalidTargetException {
        ZAPIHostInfo hostInfo = getHostInfo(host, ZAPITargetType.PROTECTION_MANAGER);
        if (null != hostInfo) {
            // An empty configured hostname falls back to the requested host name.
            return new DfmZAPIExecutor(StringUtils.isEmpty(hostInfo.getHostname()) ? host : hostInfo.getHostname(),
                    hostInfo.getPort(), hostInfo.getUsername(), hostInfo.getPassword());
        }
        // With no configuration at all, not even a default, only the host name is passed on.
        return new DfmZAPIExecutor(host);
    }

    /**
     * Returns a newly created ZAPIExecutor for the STORAGE type.
     * @param host hostname for configuration lookup
     * @return a ZAPIExecutor, either a DirectZAPIExecutor or ProxyZAPIExecutor
     * @throws InvalidTargetException
     */
    protected ZAPIExecutor getStorageExecutor(String host) throws InvalidTargetException {
        ZAPIHostInfo hostInfo = getHostInfo(host, ZAPITargetType.STORAGE);
        if (null != hostInfo) {
            // For a proxy, host is the filer and the configured hostname is the DFM server. The
            // empty-hostname fallback does not apply here.
            if (hostInfo.isProxy()) {
                return new ProxyZAPIExecutor(host, hostInfo.getHostname(), hostInfo.getPort(), hostInfo.getUsername(), hostInfo.getPassword());
            } else {
                return new DirectZAPIExecutor(StringUtils.isEmpty(hostInfo.getHostname()) ? host : hostInfo.getHostname(),
                        hostInfo.getPort(), hostInfo.getUsername(), hostInfo.getPassword());
            }
        } else {
            return new DirectZAPIExecutor(host);
        }
    }

    /**
     * Returns a ZAPIRunner for the given host and type of executor.  This makes use of caching.
     * @param host
     * @param type
     * @return a ZAPIRunner
     * @throws InvalidTargetException
     */
    public ZAPIRunner getZAPIRunner(String host, ZAPITargetType type) throws InvalidTargetException {
        ZAPIRunner runner = null;
        Cache<String, ZAPIRunner> cache = runnerCache.get(type);
        // getZAPIExecutor takes only the executor cache lock. The order is always runner lock,
        // then executor lock, never the reverse.
        synchronized (cache) {
            runner = cache.get(host);
            if (runner == null) {
                runner = new ZAPIRunner(getZAPIExecutor(host, type));
                cache.put(host, runner);
            }
        }
        return runner;
    }

    /**
     * Returns the default ZAPIRunner for the given type.
     * @param type
     * @return the default ZAPIRunner
     * @throws InvalidTargetException
     */
    public ZAPIRunner getDefaultZAPIRunner(ZAPITargetType type) throws InvalidTargetException {
        // A null host selects the configured defaults and is also the cache key for this runner.
        return getZAPIRunner(null, type);
    }

    /**
     * Returns the appropriate ZAPIHostInfo for the given host and type.  If
     * no host is specified, the default ZAPIHostInfo is returned.
     * @param host hostname to lookup ZAPIHostInfo for
     * @param type the type
     * @return the ZAPIHostInfo for the hostname; returns defaults if host not found
     */
    protected ZAPIHostInfo getHostInfo(String host, ZAPITargetType type) {
        ZAPIHostInfo value = defaultHostInfos.get(type);
        if (host != null) {
            // Key is zapi.url.<type>.<host>, e.g. zapi.url.storage.filer1. The type default is
            // passed as the fallback when that key is absent.
            ConfigProperty<ZAPIHostInfo> prop = new ConfigProperty<ZAPIHostInfo>(ZAPIHostInfo.class, PROPERTY_PREFIX + "." + type.getConfigName() + "." + host, value);
            value = prop.lookup(configBundle);
        }
        return value;
    }
}

package com.soltevo.common.util.fault;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Fault injection for tests: hands out substitute objects (for example a task subclass that
 * fails) in place of the ones the code would create. It is active only when the system property
 * {@value #FAULT_MAP_PROPERTY} names a properties file (a path or a class path resource) that maps
 * keys such as "flow.task.&lt;clientRequestId&gt;" or "flow.task.&lt;operationName&gt;" to the
 * name of a subclass to create.
 */
public final class FaultInjectionManager {

    /** The system property that names the fault map. */
    public static final String FAULT_MAP_PROPERTY = "com.soltevo.common.util.fault.map";

    private static final NALogger logger = NALogger.getLogger(FaultInjectionManager.class);

    private static FaultInjectionManager instance;
    private static String loadedSpec;

    private final Properties faultMap;

    private FaultInjectionManager(Properties faultMap) {
        this.faultMap = faultMap;
    }

    /**
     * @return true when a fault map is configured and could be read
     */
    public static boolean isActive() {
        return getInstance() != null;
    }

    /**
     * @return the manager of the configured fault map, or null when none is configured
     */
    public static synchronized FaultInjectionManager getInstance() {
        String spec = System.getProperty(FAULT_MAP_PROPERTY);
        if (spec == null || spec.trim().length() == 0) {
            instance = null;
        } else if (!spec.equals(loadedSpec)) {
            instance = load(spec.trim());
        }
        loadedSpec = spec;
        return instance;
    }

    private static FaultInjectionManager load(String spec) {
        try {
            InputStream in;
            File file = new File(spec);
            if (file.isFile()) {
                in = new FileInputStream(file);
            } else {
                in = Thread.currentThread().getContextClassLoader().getResourceAsStream(spec);
            }
            if (in == null) {
                logger.error(MsgKey.UTIL_FAULT_MAP_NOT_FOUND, spec);
                return null;
            }
            Properties map = new Properties();
            try {
                map.load(in);
            } finally {
                in.close();
            }
            logger.info(MsgKey.UTIL_FAULT_INITIALIZED, spec);
            return new FaultInjectionManager(map);
        } catch (IOException e) {
            logger.error(MsgKey.UTIL_FAULT_ERROR_INITIALIZING, e, spec);
            return null;
        }
    }

    /**
     * Creates the substitute object of the first key that the fault map holds.
     *
     * @param cls the class the caller would create
     * @param keys the keys to look up, in order; null entries are skipped
     * @return a new instance of the mapped subclass of cls, or null when no key is mapped or the
     *         mapped class can't be used
     */
    public <T> T createObject(Class<T> cls, String[] keys) {
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            logger.debug(MsgKey.UTIL_FAULT_KEY_LOOKUP, key);
            String className = faultMap.getProperty(key);
            if (className == null) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(className.trim(), true, Thread.currentThread().getContextClassLoader());
                if (!cls.isAssignableFrom(clazz)) {
                    logger.error(MsgKey.UTIL_FAULT_CLASS_NOT_SUBCLASS, className, cls.getName());
                    return null;
                }
                logger.info(MsgKey.UTIL_FAULT_INJECTING_CLASS, className, key);
                return cls.cast(clazz.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                logger.error(MsgKey.UTIL_FAULT_CLASS_NOT_FOUND, e, className);
            } catch (ReflectiveOperationException e) {
                logger.error(MsgKey.UTIL_FAULT_FACTORY_OBJECT_INSTANTIATION_ERROR, e, className);
            }
            return null;
        }
        return null;
    }
}

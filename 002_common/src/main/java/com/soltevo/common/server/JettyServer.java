package com.soltevo.common.server;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * <p>
 * Standardizes the way in which a Jetty Server is started and stopped. If this class does not provide enough
 * flexibility, extend {@link AbstractJettyServer}.
 * </p>
 */
public class JettyServer extends AbstractJettyServer {
    private static final NALogger LOGGER = NALogger.getLogger(JettyServer.class);

    /**
     * The name of the config files after loading to use for lookup of properties. <br/>
     * The files and there meanings are: <br/>
     * <ul>
     * <li>jetty.default = default configuration</li>
     * <li>jetty.config = user-specific configuration</li>
     * <li>jetty.override = override file of user configs</li>
     * </ul>
     */
    public static final String[] DEFAULT_CONFIG_FILES = new String[] {
            "jetty.default", "jetty.config", "jetty.override" };

    private String configurationFile;

    /**
     * Initializes a Jetty {@link Server} instance based on the values in the specified configuration location.
     * Clients with more complex starting, stopping, or configuration needs can extend {@link AbstractJettyServer}
     * instead of using this class.
     * 
     * @param configurationFile the Spring configuration file location
     */
    public JettyServer(String configurationFile) {
        // The bean name defaults to jetty.server.
        this(configurationFile, DEFAULT_BEAN_NAME);
    }

    /**
     * Initializes a Jetty {@link Server} instance based on the values in the specified configuration location.
     * Clients with more complex starting, stopping, or configuration needs can extend {@link AbstractJettyServer}
     * instead of using this class.
     * 
     * @param configurationFile the Spring configuration file location.
     * @param beanName the Spring bean name of the {@link Server} instance to load.
     */
    public JettyServer(String configurationFile, String beanName) {
        setConfigurationFile(configurationFile);
        setBeanName(beanName);
        // The server name becomes the name in the ServerDescriptor written at start.
        setServerName(DEFAULT_SERVER_NAME);
    }

    /**
     * Gets the configuration file location.
     * 
     * @return the configuration file location.
     */
    public String getConfigurationFile() {
        return configurationFile;
    }

    /**
     * Configuration file location.
     * 
     * @param configurationFile the configuration file location
     */
    public void setConfigurationFile(String configurationFile) {
        this.configurationFile = configurationFile;
    }

    /**
     * Loads the configuration components for this specific {@link Server} implementation class.
     */
    @Override
    protected void loadComponents() {
        ApplicationContext appContext;

        LOGGER.debug(MsgKey.SERVER_JETTY_LOADING_CONFIGURATION, getConfigurationFile());
        // Each call builds a new Spring context from the classpath location. So every start, stop
        // or status reloads the file and replaces the server instance.
        appContext = new ClassPathXmlApplicationContext(getConfigurationFile());
        LOGGER.debug(MsgKey.SERVER_JETTY_LOADING_SERVER_INSTANCE, getBeanName());
        // The bean must be an org.mortbay.jetty.Server, or this cast throws ClassCastException.
        setServer((org.mortbay.jetty.Server) appContext.getBean(getBeanName()));

        ConfigBundle bundle;
        // A config.bundle bean in the context takes precedence. Without one, the bundle is built
        // from DEFAULT_CONFIG_FILES.
        if (appContext.containsBean(DEFAULT_CONFIG_BUNDLE_NAME)) {
            bundle = (ConfigBundle) appContext.getBean(DEFAULT_CONFIG_BUNDLE_NAME);
        } else {
            bundle = new ConfigBundle(DEFAULT_CONFIG_FILES);
        }
        // Load configuration information
        setConfigBundle(bundle);
    }
}

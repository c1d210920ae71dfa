package com.soltevo.common.server;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.logging.ReloadLoggingSignalHandlerImpl;
import com.soltevo.common.signal.SignalHandlerImpl;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.Pid;

import java.io.File;
import java.util.List;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.security.SslSocketConnector;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Encapsulates a server application using Jetty.
 */
public class JettyServer implements Server {
    private static final NALogger LOGGER = NALogger.getLogger(JettyServer.class);
    /**
     * The port is used only when no explicit port was set, as the -1 check in loadConfiguration
     * shows.
     */
    public static final ConfigProperty<Integer> PORT_PROPERTY =
        ConfigProperty.intProperty("http.port",
                Integer.valueOf(8080));
    public static final ConfigProperty<Boolean> SSL_ENABLE_PROPERTY =
        ConfigProperty.booleanProperty("http.ssl.enable",
            Boolean.valueOf(false));
    /**
     * The default is relative and resolves against the working directory when made absolute in
     * loadConfiguration.
     */
    public static final ConfigProperty<File> SSL_KEYSTORE_FILE_PROPERTY =
        ConfigProperty.fileProperty("http.ssl.keystore.file",
            new File("etc/keystore") );
    public static final ConfigProperty<String> SSL_KEYSTORE_PASSWORD_PROPERTY =
        ConfigProperty.stringProperty("http.ssl.keystore.password", "");
    public static final ConfigProperty<String> SSL_KEY_PASSWORD_PROPERTY =
        ConfigProperty.stringProperty("http.ssl.key.password", "");

    public static final String DEFAULT_BEAN_NAME = "jetty.server";
    public static final String DEFAULT_SERVER_NAME = "jetty";
    public static final String DEFAULT_CONFIG_BUNDLE_NAME = "config.bundle";
    /**
     * These files are used only when the Spring context defines no "config.bundle" bean.
     */
    public static final String[] DEFAULT_CONFIG_FILES =
            { "jetty.default", "jetty.config", "jetty.override" };

    private String configurationFile;
    private String beanName;
    private String serverName;
    private org.mortbay.jetty.Server server;
    private ServerDescriptor descriptor;
    /**
     * Any value other than -1 is kept as is and never replaced from the configuration bundle.
     */
    private int port = -1; // -1 means not initialized


    /**
     * Constructs a new instance of the <code>JettyServer</code> class using the
     * given Spring configuration file.
     *
     * @param configurationFile string of the configuration file
     */
    public JettyServer(final String configurationFile) {
        this(configurationFile, DEFAULT_BEAN_NAME);
    }

    /**
     * Constructs a new instance of the <code>JettyServer</code> class using the
     * given Spring configuration file and the server with the given name.
     *
     * @param configurationFile string of the Spring configuration file
     * @param beanName string of the bean name for the Jetty server class
     */
    public JettyServer(final String configurationFile, final String beanName) {
        setConfigurationFile(configurationFile);
        setBeanName(beanName);
        setServerName(DEFAULT_SERVER_NAME);
    }

    /**
     * Gets the configuration file.
     *
     * @return string of the file
     */
    public String getConfigurationFile() {
        return this.configurationFile;
    }

    /**
     * Sets the configuration file.
     *
     * @param configurationFile string of the configuration file
     */
    public void setConfigurationFile(final String configurationFile) {
        this.configurationFile = configurationFile;
    }

    /**
     * Gets the bean name of the Jetty server.
     *
     * @return string of the bean name
     */
    public String getBeanName() {
        return this.beanName;
    }

    /**
     * Sets the bean name of the Jetty server.
     *
     * @param beanName string of the bean name
     */
    public void setBeanName(final String beanName) {
        this.beanName = beanName;
    }

    /**
     * Gets the servers name.
     *
     * @return string of the server name
     */
    public String getServerName() {
        return this.serverName;
    }

    /**
     * Sets the server name.
     *
     * @param serverName string of the server name
     */
    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }

    /**
     * Gets the Jetty server.
     *
     * @return Jetty server
     */
    public org.mortbay.jetty.Server getServer() {
        return this.server;
    }

    /**
     * Sets the Jetty server.
     *
     * @param server the Jetty server
     */
    public void setServer(final org.mortbay.jetty.Server server) {
        this.server = server;
    }

    /**
     * Gets the instance of the server descriptor.
     *
     * @return the server descriptor instance
     */
    public ServerDescriptor getDescriptor() {
        return this.descriptor;
    }

    /**
     * Sets the descriptor instance for the server.
     *
     * @param descriptor instance of the server descriptor
     */
    public void setDescriptor(final ServerDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Gets the port.
     *
     * @return the port, or -1 if not set
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Sets the port.
     *
     * @param port the port, or -1 to take it from the configuration bundle
     */
    public void setPort(final int port) {
        this.port = port;
    }

    /* (non-Javadoc)
     * @see com.soltevo.common.server.Server#start()
     */
    public void start() {
        // This must run first, because it creates the Jetty server from the Spring context and
        // attaches the connector.
        loadConfiguration();
        Pid pid = new Pid();
        registerSignalHandlers();
        // start up the server
        try {
            // After start, this polls once a second with no timeout. An interrupt lands in the
            // catch below.
            getServer().start();

            // wait until the server reports that it has started
            while (!getServer().isStarted()) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // Any failure, including InterruptedException while waiting, is logged and rethrown
            // unchecked.
            LOGGER.error(MsgKey.SERVER_JETTY_SERVER_FAILED);
            // if it doesn't start, then send in an exception
            throw new ServerException(e);
        }
        LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STARTED);
        // The descriptor uses the server name as the file prefix. It is only built here, and
        // writing it to disk is left to the caller.
        setDescriptor(new ServerDescriptor(getServerName(), pid.getValue(), port));
    }

    /* (non-Javadoc)
     * @see com.soltevo.common.server.Server#stop()
     */
    public void stop() {
        try {

            // A null server means this instance did not start Jetty, as when stop runs in a
            // separate process. The running process is then found through its descriptor file.
            if (null == getServer()) {
                //try to guess the Java process number (parse the appropriate pid file)
                //and kill it
                loadConfiguration();

                // A descriptor must already be set at this point, because it supplies the pid
                // directory and prefix for the search.
                final List<ServerDescriptor> descriptors = getDescriptor()
                                                          .getAllDescriptors();

                ServerDescriptor foundDescriptor = null;

                //only one might be valid
                for (final ServerDescriptor descrip : descriptors) {
                    // The first descriptor whose port matches wins, and directory listing order is
                    // unspecified.
                    if (descrip.getPort() == port) {
                        foundDescriptor = descrip;
                        break;
                    }
                }

                if (null == foundDescriptor) {
                    throw new ServerException(LOGGER
                                              .error(MsgKey.SERVER_JETTY_INVALID_PID));
                }

                LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STOPPING,
                            Integer.valueOf(getDescriptor().getPort()));

                // exec runs the kill program directly. If it cannot be launched, the IOException
                // is handled by the catch below.
                final String cmd = "kill -9 "
                                   + String.valueOf(foundDescriptor.getPid());

                final Process process = Runtime.getRuntime().exec(cmd);

                // waitFor must come before exitValue, which throws IllegalThreadStateException
                // while the process is still running.
                process.waitFor();

                final int exitValue = process.exitValue();

                process.destroy();

                final MessageKey key = (0 == exitValue) ? MsgKey.SERVER_JETTY_SUCCESSFUL_EXEC_COMMAND
                                                       : MsgKey.SERVER_JETTY_FAILURE_EXEC_COMMAND;

                LOGGER.info(key, cmd, Integer.valueOf(exitValue));

                // The descriptor file is deleted even when kill reports failure.
                foundDescriptor.deleteFile();

                if (exitValue != 0) {
                    throw new ServerException(LOGGER
                                              .error(MsgKey.SERVER_JETTY_FAILURE_EXEC_COMMAND,
                                                     cmd,
                                                     Integer
                                                     .valueOf(exitValue)));
                }
            } else {
                getServer().stop();
            }

            LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STOPPED_ON_PORT, Integer
                        .valueOf(getDescriptor().getPort()));

            while (!getServer().isStopped()) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // Every failure is rethrown with only its message localized into the text.
            throw new ServerException(MessageBundle.localizeMessage(
                    MsgKey.SERVER_JETTY_SERVER_STOP_FAILED, e.getMessage()));
        }
    }

    /**
     * Registers the signal handlers for the server.
     */
    protected void registerSignalHandlers() {
        // interrupt
        new SignalHandlerImpl("INT", true, SignalHandlerImpl.ProgramType.SERVER).replace();
        // terminate
        new SignalHandlerImpl("TERM", false, SignalHandlerImpl.ProgramType.SERVER).replace();
        // hup - reload logging properties
        new ReloadLoggingSignalHandlerImpl("HUP", false, SignalHandlerImpl.ProgramType.SERVER).replace();
    }

    /**
     * Gets the port the server uses.
     *
     * @return the port
     */
    public int getServerPort() {
        return this.port;
    }

    /**
     * Loads the Spring bean configuration, sets up the port and adds the
     * connector to the server.
     */
    protected void loadConfiguration() {
        // load the configuration file
        LOGGER.debug(MsgKey.SERVER_JETTY_LOADING_CONFIGURATION,
                getConfigurationFile());
        // A new Spring context is created on every call.
        ApplicationContext context =
                new ClassPathXmlApplicationContext(getConfigurationFile());
        LOGGER.debug(MsgKey.SERVER_JETTY_LOADING_SERVER_INSTANCE,
                getBeanName());


        // Each call adds another connector to the server, so this runs once per server instance.
        setServer((org.mortbay.jetty.Server) context.getBean(getBeanName()));
        ConfigBundle bundle;
        // A "config.bundle" bean in the context takes precedence over the default config files.
        if (context.containsBean(DEFAULT_CONFIG_BUNDLE_NAME)) {
            bundle = (ConfigBundle)context.getBean(DEFAULT_CONFIG_BUNDLE_NAME);
        }
        else {
            bundle = new ConfigBundle(DEFAULT_CONFIG_FILES);
        }

        // set up port
        if (this.port == -1) {
            this.port = PORT_PROPERTY.lookup(bundle);
        }

        // setup supported protocol types
        Connector connector = null;
        if (SSL_ENABLE_PROPERTY.lookup(bundle)) {
            SslSocketConnector c = new SslSocketConnector();
            // The path is made absolute so that Jetty does not resolve a relative keystore against
            // its own base.
            c.setKeystore(SSL_KEYSTORE_FILE_PROPERTY.lookup(bundle).getAbsolutePath());
            c.setPassword(SSL_KEYSTORE_PASSWORD_PROPERTY.lookup(bundle));
            c.setKeyPassword(SSL_KEY_PASSWORD_PROPERTY.lookup(bundle));
            c.setProtocol("SSL");
            connector = c;
        }
        else {
            connector = new SelectChannelConnector();
        }

        connector.setPort(this.port);

        this.server.addConnector(connector);
    }
}

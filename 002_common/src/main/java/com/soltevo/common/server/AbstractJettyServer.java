package com.soltevo.common.server;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.logging.ReloadLoggingSignalHandlerImpl;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.signal.SignalHandlerImpl;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.Pid;

import java.io.File;
import java.util.List;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.security.SslSocketConnector;

/**
 * <p>
 * Standardizes the way in which a Jetty Server is started, stopped, and provides information, such as port number and
 * process id. If {@link JettyServer} does not provide enough flexibility, extend this class.
 * </p>
 */
public abstract class AbstractJettyServer implements Server {
    private static final NALogger LOGGER = NALogger.getLogger(AbstractJettyServer.class);

    public static final ConfigProperty<Integer> PORT_PROPERTY = ConfigProperty.intProperty("http.port", 8080);
    public static final ConfigProperty<Boolean> SSL_ENABLE_PROPERTY = ConfigProperty.booleanProperty(
            "http.ssl.enable", false);
    public static final ConfigProperty<File> SSL_KEYSTORE_FILE_PROPERTY = ConfigProperty.fileProperty(
            "http.ssl.keystore.file", new File("etc/keystore"));
    public static final ConfigProperty<String> SSL_KEYSTORE_PASSWORD_PROPERTY = ConfigProperty.stringProperty(
            "http.ssl.keystore.password", "");
    public static final ConfigProperty<String> SSL_KEY_PASSWORD_PROPERTY = ConfigProperty.stringProperty(
            "http.ssl.key.password", "");
    public static final String DEFAULT_BEAN_NAME = "jetty.server";
    public static final String DEFAULT_SERVER_NAME = "jetty";
    public static final String DEFAULT_CONFIG_BUNDLE_NAME = "config.bundle";

    private String beanName;
    private String serverName;
    private org.mortbay.jetty.Server server;
    private ConfigBundle configBundle;
    private ServerDescriptor descriptor;
    /**
     * -1 means no port has been given in code, so loadConfiguration reads http.port from the
     * config bundle instead. 0 cannot serve as that marker because 0 asks Jetty to pick a free
     * port.
     */
    private int port = -1;

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public org.mortbay.jetty.Server getServer() {
        return server;
    }

    public void setServer(org.mortbay.jetty.Server server) {
        this.server = server;
    }

    public ConfigBundle getConfigBundle() {
        return configBundle;
    }

    public void setConfigBundle(ConfigBundle configBundle) {
        this.configBundle = configBundle;
    }

    public ServerDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServerDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Gets the port number which this server instance is configured to listen on for HTTP requests. Note this the port
     * number may not be the same as the bound port. This is especially true when configuring the port to 0 so that it
     * auto-assigns the bound port. In this case, this method will return 0 similar to all other Jetty SelectConnectors
     * that are configured with port zero. To get the bound port from a running instance of this server, execute
     * <code>getServer().getConnectors()</code>. The connector that is returned from this array, can then be used to
     * retrieve the bound port and protocol.
     * 
     * @return the port number.
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Sets the port number to listen on for HTTP requests. Note that a value of zero will cause Jetty to find and bind
     * the first available port number that it can instead of using a fixed port.
     * 
     * @param port the port number.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public void start() {
        // This must run first. loadComponents inside it sets the server, config bundle and port
        // that every later step reads through getServer() and port.
        loadConfiguration();

        Pid pid = new Pid();

        registerSignalHandlers();

        try {
            getServer().start();
            // Polls once a second until Jetty reports started, with no upper bound on the wait.
            while (!getServer().isStarted()) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // The configured port is logged, so a server configured with port 0 logs 0 rather than
            // the bound port.
            LOGGER.error(MsgKey.SERVER_JETTY_SERVER_FAILED, port);
            throw new ServerException(e);
        }

        LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STARTED, port);
        // The descriptor records the configured port, because stop and status look up running
        // servers by that value.
        setDescriptor(new ServerDescriptor(getServerName(), pid.getValue(), port));
    }

    public void stop() {
        try {
            // With no in-process server, the target is another process. It is found by matching
            // the configured port against the pid-file descriptors, so a descriptor is created
            // here when none has been set yet.
            if (null == getServer()) {
                loadConfiguration();
                if (null == getDescriptor()) {
                    setDescriptor(new ServerDescriptor(getServerName(), new Pid().getValue(), port));
                }
                List<ServerDescriptor> descriptors = getDescriptor().getAllDescriptors();
                ServerDescriptor foundDescriptor = null;
                for (ServerDescriptor descrip : descriptors) {
                    // The first descriptor with the same port wins, and any later ones are
                    // ignored.
                    if (descrip.getPort() == port) {
                        foundDescriptor = descrip;
                        break;
                    }
                }
                if (null == foundDescriptor) {
                    throw new ServerException(LOGGER.error(MsgKey.SERVER_JETTY_INVALID_PID));
                }
                LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STOPPING, getDescriptor().getPort());
                // Signal 9 cannot be caught, so the target's INT/TERM handlers registered in
                // registerSignalHandlers do not run.
                OperatingSystem.createInstance().kill(foundDescriptor.getPid(), 9);
                foundDescriptor.deleteFile();
            } else {
                getServer().stop();
            }
            LOGGER.info(MsgKey.SERVER_JETTY_SERVER_STOPPED_ON_PORT, getDescriptor().getPort());
            // Waits in one-second steps until Jetty reports stopped.
            while (!getServer().isStopped()) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            throw new ServerException(MessageBundle.localizeMessage(MsgKey.SERVER_JETTY_SERVER_STOP_FAILED,
                    e.getMessage()), e);
        }
    }

    /**
     * OS signals are handled in the Java Runtime using native code. The Java Runtime must be started before the specified
     * signal handlers can be replaced and code to support signals must be added to the Java Runtime.
     */
    protected void registerSignalHandlers() {
        // INT and TERM get server signal handlers, and HUP gets the logging-reload handler
        // instead.
        new SignalHandlerImpl("INT", true, SignalHandlerImpl.ProgramType.SERVER).replace();
        new SignalHandlerImpl("TERM", false, SignalHandlerImpl.ProgramType.SERVER).replace();
        new ReloadLoggingSignalHandlerImpl("HUP", false, SignalHandlerImpl.ProgramType.SERVER).replace();
    }

    /**
     * Gets the port number which this server instance is configured to listen on for HTTP requests. Note that this
     * number might be different from the port number bound to a connector.
     * 
     * @return the port number.
     */
    public int getServerPort() {
        return port;
    }

    /**
     * Loads the configuration for the server. This method is used by the start and stop methods to load all or partial
     * configuration as needed.
     */
    protected void loadConfiguration() {
        // loadComponents has to come first, since the lookups below and server.addConnector depend
        // on the bundle and server it sets.
        loadComponents();
        if (port == -1) {
            // Only get port from configuration file if the port has not been provided programmatically
            port = PORT_PROPERTY.lookup(getConfigBundle());
        }

        Connector connector = null;
        // With SSL enabled, a socket connector with keystore settings from the bundle is used.
        // Otherwise a SelectChannelConnector is used.
        if (SSL_ENABLE_PROPERTY.lookup(getConfigBundle())) {
            SslSocketConnector sslConnector = new SslSocketConnector();
            // A relative keystore path, including the default etc/keystore, resolves against the
            // process working directory.
            sslConnector.setKeystore(SSL_KEYSTORE_FILE_PROPERTY.lookup(getConfigBundle()).getAbsolutePath());
            sslConnector.setPassword(SSL_KEYSTORE_PASSWORD_PROPERTY.lookup(getConfigBundle()));
            sslConnector.setKeyPassword(SSL_KEY_PASSWORD_PROPERTY.lookup(getConfigBundle()));
            sslConnector.setProtocol("SSL");
            connector = sslConnector;
        } else {
            connector = new SelectChannelConnector();

        }

        // Every call to this method adds one more connector to the server instance present at that
        // moment.
        connector.setPort(port);
        server.addConnector(connector);

    }

    /**
     * Loads the configuration components for the specific {@link Server} implementation class. Implementation of this
     * method is class implementation specific.
     */
    protected abstract void loadComponents();
}

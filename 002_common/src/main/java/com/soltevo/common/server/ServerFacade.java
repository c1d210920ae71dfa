package com.soltevo.common.server;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.CliCommand;
import com.soltevo.common.cli.CliParameter;
import com.soltevo.common.cli.CliParser;
import com.soltevo.common.cli.Command;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;

/**
 * <p>
 * The bridge between the command line wrapper scripts and the {@link JettyServer} class. This class allows multiple
 * Servers to exist at the same time, this is done with the PID files and the port number as the identifier.
 * The Server is keyed off the port number so the same port can't be used twice. The server side processes, STOP and STATUS
 * need to be passed the port number as an argument to the wrapper scripts.
 * </p>
 */
public class ServerFacade {
    private static final NALogger LOGGER = NALogger.getLogger(ServerFacade.class);

    /** The command name used to start the server. */
    public final static String COMMAND_NAME_START = "start";

    /** The command name used to stop the server. */
    public final static String COMMAND_NAME_STOP = "stop";

    /** The command name used to retrieve the status of the server. */
    public final static String COMMAND_NAME_STATUS = "status";

    /** The command that starts the server. */
    public static final Command START = new Command(COMMAND_NAME_START);

    /** The command that stops the server. */
    public static final Command STOP = new Command(COMMAND_NAME_STOP);

    /** The command that retrieves the status of the server. */
    public static final Command STATUS = new Command(COMMAND_NAME_STATUS);

    /** The commands that this facade handles. */
    public static final Command[] COMMANDS = new Command[] { START, STOP, STATUS, Command.HELP };

    /** The default configuration file location when no configuration file is specified. */
    public final static String DEFAULT_CONFIGURATION_FILE = "classpath:conf/jetty.xml";

    /** The default command name when no command name is specified. */
    public final static String DEFAULT_COMMAND_NAME = "server";

    private String configurationFile;
    private String beanName;
    private String serverName;
    private String commandName;
    /**
     * Stays -1 until setPort is called with a value, which leaves the port choice to the server's
     * configuration.
     */
    private int port = -1;
    private AbstractJettyServer jettyServer;

    /**
     * Initializes the {@link JettyServer} using the default configuration file.
     */
    public ServerFacade() {
        this(DEFAULT_CONFIGURATION_FILE);
    }

    /**
     * Initializes the {@link JettyServer} using the requested configuration file.
     * 
     * @param configurationFile relative location of the configuration file.
     */
    public ServerFacade(String configurationFile) {
        // The JettyServer is built before the location is stored here, so later changes to this
        // field do not reach it.
        this(new JettyServer(configurationFile));
        setConfigurationFile(configurationFile);
    }

    /**
     * Initializes the {@link AbstractJettyServer} instance. This is the preferred method to instantiate for clients who
     * provide more complex starting and stopping logic.
     * 
     * @param jettyServer the server instance to use.
     */
    public ServerFacade(AbstractJettyServer jettyServer) {
        this.jettyServer = jettyServer;
        setBeanName(AbstractJettyServer.DEFAULT_BEAN_NAME);
        setServerName(AbstractJettyServer.DEFAULT_SERVER_NAME);
        setCommandName(DEFAULT_COMMAND_NAME);

        // The defaults are copied into the server once. Calling setBeanName or setServerName on
        // the facade afterwards does not change the server.
        this.jettyServer.setBeanName(getBeanName());
        this.jettyServer.setServerName(getServerName());
    }

    /**
     * Starts the server instance.
     */
    @CliCommand(command = COMMAND_NAME_START)
    public void start() {
        // Forwarding the port makes the server skip the http.port lookup, since its own port is no
        // longer -1.
        if (-1 != getPort()) {
            jettyServer.setPort(getPort());
        }

        jettyServer.start();

        // When common.dir is set, pid files go to common.dir plus DEFAULT_PID_DIR. Otherwise the
        // descriptor keeps the directory it already has.
        String commonDir = System.getProperty("common.dir");
        if (null != commonDir) {
            jettyServer.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for storing pid files.", jettyServer.getDescriptor()
                    .getPidDirectory());
        }

        // The pid file is written only after the directory is chosen, so it lands under common.dir
        // when that property is given.
        jettyServer.getDescriptor().toFile();

        // Prints the configured port, which is 0 when Jetty was asked to pick one.
        System.out.println(MessageBundle
                .localizeMessage(MsgKey.SERVER_JETTY_SERVER_STARTED, jettyServer.getPort()));
    }

    /**
     * Stops the server instance.
     */
    @CliCommand(command = COMMAND_NAME_STOP)
    public void stop() {
        if (-1 != getPort()) {
            jettyServer.setPort(getPort());
        }
		
	  String commonDir = System.getProperty("common.dir");
        if (null != commonDir) {
			// This descriptor with pid and port 0 only carries the pid directory that stop() scans
			// for the matching port. Without common.dir, the server's existing descriptor is used.
			jettyServer.setDescriptor(new ServerDescriptor(getServerName(),0,0));
				
            jettyServer.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for retrieving pid files.", jettyServer.getDescriptor().getPidDirectory());
        }

        jettyServer.stop();
        // This runs on whatever descriptor the server holds after stop().
        jettyServer.getDescriptor().deleteFile();

        System.out.println(MessageBundle
                .localizeMessage(MsgKey.SERVER_JETTY_SERVER_STOPPED, jettyServer.getPort()));
    }

    /**
     * Retrieves the status of the server instance.
     */
    @CliCommand(command = COMMAND_NAME_STATUS)
    public void status() {
        if (-1 != getPort()) {
            jettyServer.setPort(getPort());
        }
		
	  String commonDir = System.getProperty("common.dir");
        if (null == commonDir && null == jettyServer.getDescriptor()) {
            // A fresh process has no descriptor: look up the pid files in the default directory.
            commonDir = "";
        }
        if (null != commonDir) {
            // This descriptor only locates the pid files. The one returned by the lookup replaces
            // it on the server.
            ServerDescriptor dummyDescriptor = new ServerDescriptor(getServerName(),0,0);
            dummyDescriptor.setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for retrieving pid files.", dummyDescriptor.getPidDirectory());
            // No pid file with the requested port means no server runs on it.
            ServerDescriptor foundDescriptor = getActiveServerDescriptor(dummyDescriptor, jettyServer);
            if (null == foundDescriptor) {
                throw new ServerException(LOGGER.error(MsgKey.SERVER_JETTY_INVALID_PID));
            }
            jettyServer.setDescriptor(foundDescriptor);
            // The found descriptor is pointed at the same common.dir pid directory.
            jettyServer.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
        }

        System.out.println(MessageBundle.localizeMessage(MsgKey.SERVER_JETTY_SERVER_STATUS,
                jettyServer.getDescriptor().getPid()));
    }

    /**
     * Prints help text.
     */
    @CliCommand(command = "help")
    public void help() {
        CliParser cliParser = new CliParser(COMMANDS, getClass());
        String usage = cliParser.getUsage(getCommandName());

        System.out.println(usage);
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
     * Sets the configuration file location.
     * 
     * @param configurationFile the configuration file location.
     */
    public void setConfigurationFile(String configurationFile) {
        this.configurationFile = configurationFile;
    }

    /**
     * Gets the bean name of the {@link JettyServer}.
     * 
     * @return the bean name.
     */
    public String getBeanName() {
        return beanName;
    }

    /**
     * Sets the bean name of the {@link JettyServer}.
     * 
     * @param beanName the bean name.
     */
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    /**
     * Gets the server name, such as JMS.
     * 
     * @return the server name.
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets the server name, such as JMS.
     * 
     * @param serverName the server name.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Gets the command name of this application.
     * 
     * @return the command name.
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * Sets the command name of this application.
     * 
     * @param commandName the command name.
     */
    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * Gets the port number to listen on for HTTP requests.
     * 
     * @return the port number.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port number to listen on for HTTP requests.
     * 
     * @param port the port number.
     */
    @CliParameter(option = "port")
    public void setPort(Integer port) {
        // A missing --port option arrives as null and maps to -1, which leaves the port choice to
        // the server's configuration.
        if (null == port) {
            this.port = -1;
        } else {
            this.port = port;
        }
    }

    /**
     * A helper function to get the descriptor of the server on the given port used for lookup. This function is used
     * by the <em>status()</em> call<br/>
     * <b>NOTE:</b> This function loads the configuration of the <code>server</code> parameter.
     * 
     * @param dummyDescriptor a <code>ServerDescriptor</code> for the pid location
     * @param server the server whose port is looked up in the pid files<br/>
     * @return the <code>ServerDescriptor</code> that matches the port of the <code>server</code> parameter<br/>
     * null - otherwise if no pid file matches
     * 
     */
    private ServerDescriptor getActiveServerDescriptor(ServerDescriptor dummyDescriptor, AbstractJettyServer server) {
        // Loading fills in the port from http.port when none was set. That makes the comparison
        // use the same port start() recorded in the pid file.
        server.loadConfiguration();
        ServerDescriptor serverDesc = null;
        for (ServerDescriptor ssd : dummyDescriptor.getAllDescriptors()) {
            LOGGER.internal("Found PID file " + ssd.getFileName());
            LOGGER.internal("PID file content" + ssd.toString());
            LOGGER.internal("Requested Port " + server.getPort());
            // The first pid file with an equal port is taken.
            if (ssd.getPort() == server.getPort()) {
                LOGGER.internal("Server is running on port " + ssd.getPort() + " with pid " + ssd.getPid());
                serverDesc = ssd;
                break;
            }
        }
        return serverDesc;
    }
}

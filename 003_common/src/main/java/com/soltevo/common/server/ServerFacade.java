package com.soltevo.common.server;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.CliCommand;
import com.soltevo.common.cli.CliParameter;
import com.soltevo.common.cli.CliParser;
import com.soltevo.common.cli.Command;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;

/**
 * Exposes the setup of the server.
 */
public class ServerFacade {
    private static final NALogger LOGGER = NALogger.getLogger(ServerFacade.class);

    /**
     * Defines the name of the start command.
     */
    public static final String COMMAND_NAME_START = "start";
    /**
     * Defines the name of the stop command.
     */
    public static final String COMMAND_NAME_STOP = "stop";

    /**
     * Defines the start command.
     */
    public static final Command START = new Command(COMMAND_NAME_START);

    /**
     * Defines the stop command.
     */
    public static final Command STOP = new Command(COMMAND_NAME_STOP);

    /**
     * Lists all the commands.
     */
    public static final Command[] COMMANDS = new Command[] { START, STOP, Command.HELP };

    /**
     * Defines the default Spring configuration file.
     */
    public static final String DEFAULT_CONFIGURATION_FILE = "classpath:conf/jetty.xml";

    /**
     * Defines the default command name.
     */
    public static final String DEFAULT_COMMAND_NAME = "server";

    private String configurationFile;
    private String beanName;
    private String serverName;
    private String commandName;
    private int port;

    /**
     * Constructs a new instance of the <code>ServerFacade</code> class.
     */
    public ServerFacade() {
        setConfigurationFile(DEFAULT_CONFIGURATION_FILE);
        setBeanName(JettyServer.DEFAULT_BEAN_NAME);
        setServerName(JettyServer.DEFAULT_SERVER_NAME);
        setCommandName(DEFAULT_COMMAND_NAME);
    }

    /**
     * Starts the server.
     */
    @CliCommand(command = COMMAND_NAME_START)
    public void start() {
        JettyServer server = new JettyServer(getConfigurationFile());
        server.setBeanName(getBeanName());
        server.setServerName(getServerName());
        // -1 keeps JettyServer's own -1, so the port comes from the configuration bundle.
        if (-1 != getPort()) {
            server.setPort(getPort());
        }
        server.start();

        // With common.dir "/opt/app", pid files go to "/opt/app/var/run".
        String commonDir = System.getProperty("common.dir");
        if (null != commonDir) {
            // This must follow start, because the descriptor only exists once start has run.
            // Setting the directory also creates it.
            server.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for storing pid files.", server.getDescriptor().getPidDirectory());
        }
        // The file is written only after the server reports started and the pid directory is
        // final.
        server.getDescriptor().toFile();

        System.out.println(MessageBundle.localizeMessage(MsgKey.SERVER_JETTY_SERVER_STARTED));
    }

    /**
     * Stops the server.
     */
    @CliCommand(command = COMMAND_NAME_STOP)
    public void stop() {
        JettyServer server = new JettyServer(getConfigurationFile());
        server.setBeanName(getBeanName());
        server.setServerName(getServerName());
        if (-1 != getPort()) {
            server.setPort(getPort());
        }
        String commonDir = System.getProperty("common.dir");
        if (null != commonDir) {
            // This descriptor is a lookup template. Pid 0 and port 0 are placeholders, and only
            // the prefix and directory are used to find the real descriptor files.
            server.setDescriptor(new ServerDescriptor(getServerName(), 0, 0));
            server.getDescriptor().setPidDirectory(commonDir + ServerDescriptor.DEFAULT_PID_DIR.getPath());
            LOGGER.internal("Using directory '%s' for retrieving pid files.", server.getDescriptor().getPidDirectory());
        }
        server.stop();
        server.getDescriptor().deleteFile();
        System.out.println(MessageBundle.localizeMessage(MsgKey.SERVER_JETTY_SERVER_STOPPED));
    }

    /**
     * Shows the help information.
     */
    @CliCommand(command = "help")
    public void help() {
        // Usage is built from the same command list that ServerMain parses against.
        CliParser cliParser = new CliParser(COMMANDS, getClass());
        String usage = cliParser.getUsage(getCommandName());
        System.out.println(usage);
    }

    /**
     * Gets the Spring configuration file.
     *
     * @return string of the configuration file
     */
    public String getConfigurationFile() {
        return this.configurationFile;
    }

    /**
     * Sets the Spring configuration file.
     *
     * @param webAppLocation string of the configuration file
     */
    public void setConfigurationFile(final String webAppLocation) {
        this.configurationFile = webAppLocation;
    }

    /**
     * Gets the Spring bean name for the server.
     *
     * @return string of the bean name
     */
    public String getBeanName() {
        return this.beanName;
    }

    /**
     * Sets the Spring bean name for the server.
     *
     * @param beanName string of the bean name
     */
    public void setBeanName(final String beanName) {
        this.beanName = beanName;
    }

    /**
     * Gets the server name.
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
     * Gets the comamnd name.
     *
     * @return string of the command name
     */
    public String getCommandName() {
        return this.commandName;
    }

    /**
     * Sets the command name.
     *
     * @param commandName string of the command name
     */
    public void setCommandName(final String commandName) {
        this.commandName = commandName;
    }

    /**
     * Gets the port.
     *
     * @return int of the port
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Sets the port.
     *
     * @param port int of the port
     */
    @CliParameter(option = "port")
    public void setPort(final Integer port) {
        // null maps to -1, which start and stop treat as "take the port from configuration".
        if (null == port) {
            this.port = -1;
        } else {
            this.port = port.intValue();
        }
    }
}

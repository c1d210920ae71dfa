package com.soltevo.common.server;

import com.soltevo.common.MsgKey;
import com.soltevo.common.cli.CliParser;
import com.soltevo.common.cli.Command;
import com.soltevo.common.cli.binding.CommandBinding;
import com.soltevo.common.logging.NALogger;

import java.lang.reflect.InvocationTargetException;

/**
 * Server main class.
 */
public class ServerMain {
    private static final NALogger LOGGER = NALogger.getLogger(ServerMain.class);

    private Object facade;
    private Command[] commands;

    /**
     * Constructs a new instance of the <code>ServerMain</code> class.
     */
    public ServerMain() {
        setFacade(new ServerFacade());
        setCommands(ServerFacade.COMMANDS);
    }

    /**
     * Gets the available commands.
     *
     * @return array of the commands.
     */
    public Command[] getCommands() {
        return this.commands;
    }

    /**
     * Sets the available commands.
     *
     * @param commands array of the commands
     */
    public void setCommands(final Command[] commands) {
        this.commands = commands;
    }

    /**
     * Gets the facade object.
     *
     * @return the facade object
     */
    public Object getFacade() {
        return this.facade;
    }

    /**
     * Sets the facade object.
     *
     * @param facade the facade object
     */
    public void setFacade(final Object facade) {
        this.facade = facade;
    }

    /**
     * Main bare invocation method.
     *
     * @param args string array of command arguments
     */
    public static void main(final String[] args) {
        ServerMain main = getMainClass();

        // Commands are resolved against the facade's runtime class, so a different facade set
        // through setFacade supplies its own annotated methods.
        CliParser parser = new CliParser(main.getCommands(), main.getFacade().getClass());

        try {
            CommandBinding binding = parser.parse(args);
            binding.execute(main.getFacade());
        } catch (final InvocationTargetException t) {
            Throwable e = t.getCause();

            // The logged error text goes to stdout, and the JVM exits with status 1.
            System.out.println(LOGGER.error(MsgKey.CLI_MAIN_FAILED_WITH_EXCEPTION,
                                            e, new Object[] {e.getMessage()}));
            System.exit(1);
        } catch (final Throwable e) {
            System.out.println(LOGGER.error(MsgKey.CLI_MAIN_FAILED_WITH_EXCEPTION,
                                            e, new Object[] {e.getMessage()}));
            System.exit(1);
        }
     
    }

    /**
     * Gets the instance of the main class.
     *
     * @return ServerMain the instance of the main class
     */
    protected static ServerMain getMainClass() {
        return new ServerMain();
    }
}

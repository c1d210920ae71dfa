package com.soltevo.common.cli;

/**
 * A named command with optional sub-commands.
 */
public class Command {
    /**
     * Name used when no command is given
     */
    public static final String NONE = "none";
    
    /** command names */
    public static final String COMMAND_NAME_HELP = "help";
    public static final String COMMAND_NAME_VERSION = "version";
    
    /** Command instances */
    public static final Command HELP = new Command(Command.COMMAND_NAME_HELP);
    public static final Command VERSION = new Command(Command.COMMAND_NAME_VERSION);

    private String name;
    /**
     * Stays null until setSubCommands is called; the getter hands back the same array that was
     * set, so callers share it.
     */
    private Command[] subCommands;

    /**
     * construct a Command from a name string
     * 
     * @param name
     *            the name of the command
     */
    public Command(String name) {
        setName(name);
    }

    /** @return the name */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the subCommands */
    public Command[] getSubCommands() {
        return subCommands;
    }

    /**
     * @param subCommands
     *            the subCommands to set
     */
    public void setSubCommands(Command[] subCommands) {
        this.subCommands = subCommands;
    }
}

package com.soltevo.common.cli;

import com.soltevo.common.logging.NALogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 *
 * This class knows how to generate usage help for commands. It loads the
 * HELP_FILE, and prints out usage statements, based on the user input.
 *
 */
public class UsageHelpPrinter {

    /** A Logger instance */
    private static NALogger logger = NALogger.getLogger(UsageHelpPrinter.class);
    
    /** The relative path to the help file */
    private static final String HELP_FILE = "properties/help.properties";
    /** The properties loaded from the help file */
    private Properties props;
        
    /**
     * Creates an instance of this class
     * 
     * @param productName
     *            The product name (currently unused)
     */
    public UsageHelpPrinter(String productName) {
        // Throws RuntimeException when the help file is missing or cannot be read, so a printer
        // never exists without its properties. productName is ignored.
        loadHelpFile();
    }

    /**
     * Prints out the usage statement for a given command, which may have
     * several sub-commands
     * 
     * @param command
     *            The command to print out
     * @return The usage for this command as a String
     */
    public String getUsage(String command) {
        try {
            StringWriter sw = new StringWriter();
            // Command names are lowercased before lookup, so keys in the help file must use
            // lowercase command names or they never match.
            printUsage(new PrintWriter(sw), command.toLowerCase());
            return sw.toString();
        } catch (Throwable t) {
            logger.internal("Could not get usage for command %s", t,
                    command);
            return "";
        }
    }

    /**
     * Prints out the usage statement for a given command, which may have
     * several sub-commands
     * 
     * @param pw
     *            The print writer to print to
     * @param command
     *            The command to print out
     */
    private void printUsage(PrintWriter pw, String command) {
        List<CommandSyntax> syntaxList = getSyntaxListForCommand(command);

        // An unknown command gives an empty list, so nothing is printed and getUsage returns "".
        if (syntaxList.size() == 0) {
            return;
        }

        // The syntax list is sorted at this point. Print out every line
        for (CommandSyntax entry : syntaxList) {
            pw.println(entry);
        }
    }

    /**
     * Gets a list of sorted CommandSyntax objects for a given command
     * 
     * @param command
     *            The command to get the syntax list for.
     * 
     * @return a list of CommandSyntax objects that represent various usages for
     *         this command
     */
    private List<CommandSyntax> getSyntaxListForCommand(String command) {

        List<CommandSyntax> syntaxList = new ArrayList<CommandSyntax>(10);
        Set<Map.Entry<Object, Object>> propSet = props.entrySet();

        // Go through the properties and find all sub-commands of this command
        for (Iterator<Map.Entry<Object, Object>> it=propSet.iterator();it.hasNext();) {
            Map.Entry<Object, Object> entry = it.next();
            String name = (String) entry.getKey();
            // Every key in the whole file is checked, not just the matching ones. One key without
            // exactly three dot-separated parts makes usage fail for all commands. For example,
            // "create.lun.2" gives command "create", sub-command "lun" and index 2.
            String[] strs = name.split("\\.");
            if (strs.length != 3) {
                String msg = logger.internal("Invalid name in help file %s: %s. Name " +
                        "must be of form: 'command.subcommand.index'", HELP_FILE,
                    name);
                throw new RuntimeException(msg);
            }

            String nextCommand = strs[0];
            String nextSubcommand = strs[1];
            // A non-numeric third part throws NumberFormatException, which getUsage also turns
            // into "".
            int index = Integer.parseInt(strs[2]);

            if (nextCommand.equals(command)) {
                String syntax = ((String) entry.getValue()).trim();

                CommandSyntax commandSyntax = new CommandSyntax(nextCommand, nextSubcommand,
                    syntax, index);
                syntaxList.add(commandSyntax);
            }
        }

        // Sorting uses the index only. Properties iterate in hash order, so entries with equal
        // indexes come out in no fixed order.
        Collections.sort(syntaxList);

        return syntaxList;
    }

    /**
     * Loads the property file for this class
     */
    private void loadHelpFile() {
        // The file is found through the context class loader, so HELP_FILE is a path from the
        // classpath root.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        props = new Properties();

        InputStream iStream = classLoader.getResourceAsStream(HELP_FILE);
        if (iStream != null) {
            try {
                props.load(iStream);
                iStream.close();
            } catch (IOException e) {
                String msg = logger.internal("Could not load properties from file '%s'",
                    HELP_FILE);
                throw new RuntimeException(msg, e);
            }
        } else {
            String msg = logger.internal("Could not load properties from file '%s'",
                HELP_FILE);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Represents the different elements that make up the usage for a give
     * command/subcommand.
     * 
     * For example: the following usage: create lun <coolParams> <moreParams>
     * 
     *     Would be represented as: command: create subCommand: lun syntax: coolParams
     * moreParams
     */
    class CommandSyntax implements Comparable<CommandSyntax> {
        private String command;
        private String subCommand;
        private String syntax;
        private int index;

        /**
         * Creates a command syntax object
         * 
         * @param command
         *            The command name
         * @param subCommand
         *            The sub-command name
         * @param syntax
         *            The syntax associated with the sub-command
         * @param index
         *            The index associated with this syntax for ordering
         */
        public CommandSyntax(String command, String subCommand, String syntax, int index) {
            this.command = command;
            this.subCommand = subCommand;
            this.syntax = syntax;
            this.index = index;
        }

        /**
         * String representation of this object
         */
        @Override
        public String toString() {
            // Prints one usage line, for example "create lun <params>".
            return command + " " + subCommand + " " + syntax;
        }

        /**
         * Compare's a given object to this object
         * 
         * @param rhs
         *            The object to compare to
         * 
         * @return Obeys the rules for the Comparable contract
         */
        public int compareTo(CommandSyntax rhs) {
            // Only the index is compared; entries with different commands or syntax but the same
            // index compare as 0.
            if (this.index > rhs.index) {
                return 1;
            } else if (this.index < rhs.index) {
                return -1;
            }

            return 0;
        }
    }

}

package com.soltevo.common.cli;

import com.soltevo.common.logging.NALogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class is used to display help/usage messages to the user. The messages
 * are taken from a help properties file.
 * 
 */
public class UsageHelpPrinter
{

  private static NALogger logger = NALogger.getLogger(UsageHelpPrinter.class);
  private static final String HELP_FILE = "properties/help.properties";
  private Properties props;
  /**
   * Static, so every printer shares the product name last passed to a constructor.
   */
  private static String productName;

  public UsageHelpPrinter(String productName)
  {
    UsageHelpPrinter.productName = productName;
    loadHelpFile();
  }

  /**
   * This method takes a command name and returns its usage information.
   * 
   * @param command
   *          The command
   * @return A string containing the usage information for the command, or an
   *         empty string if an error occurred or the command is not found in
   *         the help file
   */
  public String getUsage(String command)
  {
    try
    {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);

      // Keys are matched case-sensitively against the first part of each property name, so help
      // file command names must be lowercase to be found.
      printUsage(pw, command.toLowerCase());

      return sw.toString();
    }
    catch (Throwable t)
    {
      // Any failure is logged and turned into an empty result, including a malformed key or a
      // non-numeric index anywhere in the file.
      logger.internal("Could not get usage for command %s", t, command);
    }

    return "";
  }

  /**
   * This method sends a list of command syntaxes to a PrintWriter.
   * 
   * @param pw
   *          The PrintWriter
   * @param command
   *          The command for which syntax lines will be retrieved
   */
  private void printUsage(PrintWriter pw, String command)
  {
    List<CommandSyntax> syntaxList = getSyntaxListForCommand(command);

    // An unknown command prints nothing, so getUsage returns an empty string.
    if (syntaxList.size() == 0)
    {
      return;
    }

    for (CommandSyntax entry : syntaxList)
    {
      pw.println(entry);
    }
  }

  /**
   * This method returns a list of all command syntaxes for a given command
   * found in the help properties file.
   * 
   * @param command
   *          The command
   * @return A list of all command syntaxes for the command
   */
  private List<CommandSyntax> getSyntaxListForCommand(String command)
  {
    List<CommandSyntax> syntaxList = new ArrayList<CommandSyntax>(10);

    Set<Map.Entry<Object, Object>> propSet = props.entrySet();
    for (Map.Entry<Object, Object> entry : propSet)
    {
      String name = (String) entry.getKey();

      String[] strs = name.split("\\.");
      // Every key in the file is checked, not only the requested command's, so one key without
      // exactly three dot-separated parts, such as "volume.create", fails lookups for all
      // commands.
      if (strs.length != 3)
      {
        String msg = logger.internal("Invalid name in help file %s: %s. "
            + "Name must be of form: 'command.subcommand.index'", HELP_FILE, name);
        throw new RuntimeException(msg);
      }

      String nextCommand = strs[0];
      String nextSubcommand = strs[1];

      // The third part must parse as an int, or NumberFormatException propagates to getUsage.
      int index = Integer.parseInt(strs[2]);

      if (nextCommand.equals(command))
      {
        String syntax = ((String) entry.getValue()).trim();

        CommandSyntax commandSyntax = new CommandSyntax(nextCommand,
            nextSubcommand, syntax, index);
        syntaxList.add(commandSyntax);
      }
    }

    // Properties iteration order is unspecified, so the index alone sets the print order; entries
    // with equal indices come out in no defined order.
    Collections.sort(syntaxList);

    return syntaxList;
  }

  /**
   * This method loads the contents of the help file into Properties object.
   */
  private void loadHelpFile()
  {
    // The help file is looked up through the context class loader, so it must be on that loader's
    // classpath.
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

    props = new Properties();

    InputStream iStream = classLoader.getResourceAsStream(HELP_FILE);

    if (iStream != null)
    {
      try
      {
        try
        {
          props.load(iStream);
        }
        finally
        {
          iStream.close();
        }
      }
      catch (IOException e)
      {
        String msg = logger.internal("Could not load properties from file '%s'", HELP_FILE);
        throw new RuntimeException(msg, e);
      }
    }
    else
    {
      String msg = logger.internal("Could not load properties from file '%s'", HELP_FILE);
      throw new RuntimeException(msg);
    }
  }

  /**
   * This class represents a command syntax.
   * 
   */
  class CommandSyntax implements Comparable<CommandSyntax>
  {

    /**
     * The command.
     */
    private String command;
    /**
     * The sub-command
     */
    private String subCommand;
    /**
     * The syntax line.
     */
    private String syntax;
    /**
     * The index of the help properties entry for this syntax.
     */
    private int index;

    /**
     * Create a CommandSyntax object.
     * 
     * @param command
     *            The command.
     * @param subCommand
     *            The sub-command           
     * @param syntax
     *            The syntax line.
     * @param index
     *            The index of the help properties entry for this syntax.
     */
    public CommandSyntax(String command, String subCommand, String syntax,
        int index)
    {
      this.command = command;
      this.subCommand = subCommand;
      this.syntax = syntax;
      this.index = index;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
      // Version entries show the product name in place of the command and subcommand.
      if (command.equals("version"))
      {
        return productName + " " + syntax;
      }
      else
      {
        return command + " " + subCommand + " " + syntax;        
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(CommandSyntax rhs)
    {
      // Ordering uses only the index; command and syntax are ignored.
      if (index > rhs.index)
        return 1;
      if (index < rhs.index)
        return -1;
      return 0;
    }
  }

}

package com.soltevo.common.execution;

import com.soltevo.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A program and its arguments. A command of a single element is a whole command line and runs
 * through the platform's shell (/bin/sh -c, or cmd /c on Windows), so "ls -l /var/log" works; a
 * command of several elements runs the program directly with those arguments.
 */
public class ShellCommand implements ShellRunnable {

    private final List<String> arguments = new ArrayList<String>();

    public ShellCommand() {
    }

    public ShellCommand(String... arguments) {
        append(arguments);
    }

    /**
     * Adds arguments to the end of the command.
     * 
     * @return this command
     */
    public ShellCommand append(String... arguments) {
        Collections.addAll(this.arguments, arguments);
        return this;
    }

    /** {@inheritDoc} */
    public List<String> getCommandLine() {
        if (arguments.size() == 1) {
            if (System.getProperty("os.name").startsWith("Windows")) {
                return Collections.unmodifiableList(java.util.Arrays.asList("cmd", "/c", arguments.get(0)));
            }
            return Collections.unmodifiableList(java.util.Arrays.asList("/bin/sh", "-c", arguments.get(0)));
        }
        return Collections.unmodifiableList(new ArrayList<String>(arguments));
    }

    @Override
    public String toString() {
        return CollectionUtils.collectionToString(arguments, " ");
    }
}

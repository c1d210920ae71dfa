package com.soltevo.common.remote.jvm;

import com.soltevo.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The command line of a JVM to launch: java executable, JVM options, class path, main class and its arguments.
 */
public class JvmLaunchCommand
{
    private final String javaExecutable;
    private final List<String> jvmArguments;
    private final String classpath;
    private final String mainClass;
    private final List<String> arguments;

    public JvmLaunchCommand(String javaExecutable, List<String> jvmArguments, String classpath, String mainClass,
            List<String> arguments)
    {
        this.javaExecutable = javaExecutable;
        this.jvmArguments = jvmArguments;
        this.classpath = classpath;
        this.mainClass = mainClass;
        this.arguments = arguments;
    }

    /**
     * @return the program and its arguments, one per element
     */
    public List<String> getCommandLine()
    {
        List<String> commandLine = new ArrayList<String>();
        commandLine.add(javaExecutable);
        commandLine.addAll(jvmArguments);
        commandLine.add("-cp");
        commandLine.add(classpath);
        commandLine.add(mainClass);
        commandLine.addAll(arguments);
        return commandLine;
    }

    @Override
    public String toString()
    {
        return CollectionUtils.collectionToString(getCommandLine(), " ");
    }
}

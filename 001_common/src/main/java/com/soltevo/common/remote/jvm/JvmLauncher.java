package com.soltevo.common.remote.jvm;

import com.soltevo.common.logging.NALogger;

import java.io.IOException;

/**
 * Starts a JVM as a child process of this one.
 */
public class JvmLauncher
{
    private static final NALogger logger = NALogger.getLogger();

    /**
     * @return the running JVM; its standard error goes with its standard output
     */
    public JvmLaunchResult launch(JvmLaunchCommand jvmLaunchCommand)
    {
        logger.internal("Launching JVM: %s", jvmLaunchCommand);
        try
        {
            Process process = new ProcessBuilder(jvmLaunchCommand.getCommandLine()).redirectErrorStream(true).start();
            return new JvmLaunchResult(jvmLaunchCommand, process);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}

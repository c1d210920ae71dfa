package com.soltevo.common.remote.jvm;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.util.CollectionUtils;
import com.soltevo.common.util.ProcessOutputReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A JVM started by {@link JvmLauncher}. Its output is drained on a thread of its own and kept.
 */
public class JvmLaunchResult
{
    private final JvmLaunchCommand jvmLaunchCommand;
    private final Process process;
    private final List<String> output = Collections.synchronizedList(new ArrayList<String>());
    private final ProcessOutputReader outputReader;

    public JvmLaunchResult(JvmLaunchCommand jvmLaunchCommand, Process process)
    {
        this.jvmLaunchCommand = jvmLaunchCommand;
        this.process = process;
        this.outputReader = new ProcessOutputReader(process.getInputStream(), output);
        this.outputReader.setDaemon(true);
        this.outputReader.start();
    }

    public boolean isRunning()
    {
        return process.isAlive();
    }

    /**
     * Kills the JVM and waits until it has ended.
     */
    public void destroy()
    {
        process.destroyForcibly();
        try
        {
            process.waitFor();
            outputReader.join(1000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return the lines the JVM wrote so far, standard output and error together
     */
    public List<String> getOutput()
    {
        synchronized (output)
        {
            return new ArrayList<String>(output);
        }
    }

    @Override
    public String toString()
    {
        String text = CollectionUtils.collectionToString(getOutput(), System.lineSeparator());
        if (isRunning())
        {
            return MessageBundle.localizeMessage(MsgKey.EXECUTION_JVM_RESULT_STILL_RUNNING, jvmLaunchCommand, text);
        }
        return MessageBundle.localizeMessage(MsgKey.EXECUTION_JVM_RESULT, jvmLaunchCommand, process.exitValue(), text);
    }
}

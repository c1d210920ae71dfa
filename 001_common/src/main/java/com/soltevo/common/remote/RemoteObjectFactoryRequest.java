package com.soltevo.common.remote;

import com.soltevo.common.remote.jvm.JvmLaunchCommand;
import com.soltevo.common.remote.jvm.JvmLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What JVM {@link RemoteObjectFactoryFactory} spawns for a new {@link RemoteObjectFactory}: by default the java of
 * this JVM with its class path, running {@link RemoteObjectFactoryImpl}. The main class gets the registry host, the
 * registry port and the GUID as its arguments.
 */
public class RemoteObjectFactoryRequest
{
    private String javaExecutable = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    private String classpath = System.getProperty("java.class.path");
    private List<String> jvmArguments = new ArrayList<String>();
    private String mainClass = RemoteObjectFactoryImpl.class.getName();
    private JvmLauncher jvmLauncher = new JvmLauncher();

    public JvmLauncher getJvmLauncher()
    {
        return jvmLauncher;
    }

    public JvmLaunchCommand createJvmLaunchCommand(String registryHost, String registryPort, String guid)
    {
        return new JvmLaunchCommand(javaExecutable, jvmArguments, classpath, mainClass,
                Arrays.asList(registryHost, registryPort, guid));
    }

    /**
     * @param jvmArguments options put before the main class, such as -D settings
     */
    public void setJvmArguments(List<String> jvmArguments)
    {
        this.jvmArguments = jvmArguments;
    }

    public void setMainClass(String mainClass)
    {
        this.mainClass = mainClass;
    }
}

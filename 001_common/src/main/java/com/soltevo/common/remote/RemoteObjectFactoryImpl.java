package com.soltevo.common.remote;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.Utils;

import java.io.IOException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.CountDownLatch;

/**
 * The child side of {@link RemoteObjectFactoryFactory}: the main class of a spawned JVM. It exports a
 * {@link RemoteObjectFactory}, binds it in the parent's registry under the GUID it was given and runs until the
 * factory is destroyed or its standard input closes (the parent is gone).
 * <p>
 * Arguments: registry host, registry port, GUID. The system property <tt>com.soltevo.common.remote.port</tt> sets the
 * TCP port the factory is exported on (default 0: any free port).
 */
public class RemoteObjectFactoryImpl implements RemoteObjectFactory
{
    private static final NALogger logger = NALogger.getLogger();

    private final Registry registry;
    private final String guid;
    private final CountDownLatch destroyed = new CountDownLatch(1);

    public RemoteObjectFactoryImpl(Registry registry, String guid)
    {
        this.registry = registry;
        this.guid = guid;
    }

    public static void main(String[] args) throws Exception
    {
        String host = args[0].replaceAll("^\\[|\\]$", "");
        if (System.getProperty("java.rmi.server.hostname") == null)
        {
            // Stubs then point at the address the parent reached the registry on.
            System.setProperty("java.rmi.server.hostname", host);
        }

        RemoteObjectFactoryImpl factory = new RemoteObjectFactoryImpl(
                LocateRegistry.getRegistry(host, Integer.parseInt(args[1])), args[2]);
        try
        {
            factory.bind(Integer.getInteger("com.soltevo.common.remote.port", 0));
        }
        catch (Exception e)
        {
            // The exported object would keep this JVM running; end it so the parent sees the failure.
            e.printStackTrace();
            System.exit(1);
        }

        Thread stdinWatcher = new Thread("RemoteObjectFactoryParentWatcher")
        {
            @Override
            public void run()
            {
                try
                {
                    while (System.in.read() != -1)
                    {
                    }
                }
                catch (IOException e)
                {
                    logger.internal("Standard input failed: %s", e);
                }
                System.exit(0);
            }
        };
        stdinWatcher.setDaemon(true);
        stdinWatcher.start();

        factory.destroyed.await();
        // Lets the destroy call return to the parent before the JVM ends.
        Utils.sleep(200);
        System.exit(0);
    }

    /**
     * Exports this factory and binds it under its GUID.
     *
     * @param port the TCP port to export on, 0 for any
     */
    public void bind(int port) throws RemoteException, AlreadyBoundException
    {
        RemoteObjectFactory stub = (RemoteObjectFactory) UnicastRemoteObject.exportObject(this, port);
        registry.bind(guid, stub);
        logger.info(MsgKey.REMOTE_REMOTE_OBJECT_FACTORY_STARTED, guid);
    }

    public void destroy() throws RemoteException
    {
        try
        {
            registry.unbind(guid);
        }
        catch (NotBoundException e)
        {
            logger.internal("RemoteObjectFactory %s was not bound", guid);
        }
        UnicastRemoteObject.unexportObject(this, true);
        logger.info(MsgKey.REMOTE_REMOTE_OBJECT_FACTORY_SHUTDOWN, guid);
        destroyed.countDown();
    }
}

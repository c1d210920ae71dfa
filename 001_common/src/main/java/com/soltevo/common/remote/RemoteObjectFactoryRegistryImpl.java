package com.soltevo.common.remote;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * A {@link RemoteObjectFactoryRegistry} over a java.rmi registry on this host: one created in this JVM, or one
 * already running that is joined.
 */
public class RemoteObjectFactoryRegistryImpl implements RemoteObjectFactoryRegistry
{
    private final Registry registry;
    private final boolean created;

    /**
     * Creates a registry in this JVM.
     *
     * @param port the TCP port the registry listens on
     */
    public RemoteObjectFactoryRegistryImpl(int port) throws RemoteException
    {
        this(LocateRegistry.createRegistry(port), true);
    }

    private RemoteObjectFactoryRegistryImpl(Registry registry, boolean created)
    {
        this.registry = registry;
        this.created = created;
    }

    /**
     * Joins the registry already running on this host.
     *
     * @param port the TCP port of the registry
     */
    public static RemoteObjectFactoryRegistry getRegistry(int port) throws RemoteException
    {
        return new RemoteObjectFactoryRegistryImpl(LocateRegistry.getRegistry(port), false);
    }

    public Remote lookup(String name) throws RemoteException, NotBoundException
    {
        return registry.lookup(name);
    }

    public void destroy() throws RemoteException
    {
        if (created)
        {
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}

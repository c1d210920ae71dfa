package com.soltevo.common.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote object that a JVM spawned by {@link RemoteObjectFactoryFactory} binds in the registry under the GUID it
 * was given.
 */
public interface RemoteObjectFactory extends Remote
{
    /**
     * Unbinds this factory and ends the JVM that holds it.
     */
    void destroy() throws RemoteException;
}

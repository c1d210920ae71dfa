package com.soltevo.common.remote;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The RMI registry in which spawned JVMs bind their {@link RemoteObjectFactory}.
 */
public interface RemoteObjectFactoryRegistry
{
    /**
     * @param name the GUID the factory was bound under
     * @return the stub bound under the name
     */
    Remote lookup(String name) throws RemoteException, NotBoundException;

    /**
     * Shuts down the registry if it was created here.
     */
    void destroy() throws RemoteException;
}

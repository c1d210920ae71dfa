/*
 * Launches separate JVMs that each host a RemoteObjectFactory and returns a remote reference to it
 * through an RMI-backed registry. init either creates the registry on registryPort or attaches to
 * an existing one. createRemoteObjectFactory then makes a GUID, passes the registry host, port and
 * GUID into the launch command, and polls the registry under that GUID until the new process
 * binds, dies or times out. Launches are serialized on this instance and spaced by spawnInterval.
 * GUIDs of factories that bound are kept so that destroy can look each one up and destroy it
 * before removing a registry this instance created.
 */
package com.soltevo.common.remote;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.remote.jvm.JvmLaunchCommand;
import com.soltevo.common.remote.jvm.JvmLaunchResult;
import com.soltevo.common.util.GUID;
import com.soltevo.common.util.Utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

public class RemoteObjectFactoryFactory
{
    private static final NALogger logger = NALogger.getLogger();

    /**
     * Upper bound on total polling in lookupRemoteObjectFactory; it is counted in 1000 ms steps,
     * so 1500 gives two sleeps, about 2000 ms.
     */
    private int spawnTimeout = 60 * 1000; // ms
    private int spawnInterval = 1000; // ms

    private int registryPort;
    private String registryHost;

    /**
     * Guarded by this instance's monitor; it starts at 0, so the first spawn never waits.
     */
    private long lastSpawnTime;

    private RemoteObjectFactoryRegistry remoteObjectFactoryRegistry;
    /**
     * Holds GUIDs only of factories that launched and bound; every access synchronizes on the set
     * itself rather than on this.
     */
    private Set<GUID> spawnedRemoteObjectFactoryGUIDs = new HashSet<GUID>();

    private boolean createRegistry = true;

    public RemoteObjectFactoryFactory(int remoteObjectFactoryRegistryPort, boolean createRemoteObjectFactoryRegistry)
    {
        this.registryPort = remoteObjectFactoryRegistryPort;
        this.createRegistry = createRemoteObjectFactoryRegistry;
        init();
    }

    /**
     * Leaves registryHost and the registry unset, so setters must be applied and init called
     * before any spawn or lookup.
     */
    protected RemoteObjectFactoryFactory()
    {
    }

    public void init()
    {
        try
        {
            InetAddress localHost = InetAddress.getLocalHost();

            // IPv6 literals are bracketed so the host:port form stays parseable, for example ::1
            // becomes [::1].
            if (localHost instanceof Inet6Address) {

                registryHost = "[" + localHost.getHostAddress() + "]";

            }
            else {
                registryHost = localHost.getHostAddress();
            }

            // The same flag later decides whether destroyRMIRegistry tears the registry down.
            if (createRegistry)
            {
                remoteObjectFactoryRegistry = new RemoteObjectFactoryRegistryImpl(registryPort);
                logger.internal("Started RMI Registry //%s:%d", registryHost, registryPort);
            }
            else
            {
                remoteObjectFactoryRegistry = RemoteObjectFactoryRegistryImpl.getRegistry(registryPort);
                logger.internal("Using RMI Registry //%s:%d", registryHost, registryPort);
            }
        }
        catch (UnknownHostException e)
        {
            // Both checked failures become unchecked, so the public constructor fails with a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        catch (RemoteException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Start a new RemoteObjectFactory according to the request.
     *
     * @param remoteObjectFactoryRequest A request for a new RemoteObjectFactory
     * @return a new RemoteObjectFactory
     */
    public RemoteObjectFactory createRemoteObjectFactory(RemoteObjectFactoryRequest remoteObjectFactoryRequest)
    {
        GUID remoteObjectFactoryGUID = new GUID(); // Generate a guid for the new RemoteObjectFactory

        // Spawn a new JVM
        JvmLaunchResult jvmLaunchResult = spawnRemoteObjectFactoryJVM(remoteObjectFactoryRequest, remoteObjectFactoryGUID);

        try{
            RemoteObjectFactory remoteObjectFactory = lookupRemoteObjectFactory(jvmLaunchResult, remoteObjectFactoryGUID);
            // The GUID is recorded only after a successful lookup, so teardown never targets a
            // factory that never bound.
            synchronized (spawnedRemoteObjectFactoryGUIDs)
            {
                spawnedRemoteObjectFactoryGUIDs.add(remoteObjectFactoryGUID);
            }
            return remoteObjectFactory;
        }
        catch (RuntimeException e)
        {
            // If we fail to look up the remote factory, make sure
            // the just spawned JVM is terminated.
            jvmLaunchResult.destroy();
            // Rethrown after the process is killed so the caller still sees the failure; the GUID
            // stays unrecorded.
            throw e;
        }
    }

    private JvmLaunchResult spawnRemoteObjectFactoryJVM(RemoteObjectFactoryRequest remoteObjectFactoryRequest, GUID guid)
    {
        JvmLaunchCommand jvmLaunchCommand = createJvmLaunchCommand(remoteObjectFactoryRequest, guid);

        // Launches are serialized and spaced at least spawnInterval apart.
        synchronized (this)
        {
            // check the last spawn time
            long now = System.currentTimeMillis();
            // With a 1000 ms interval, a last spawn at 10000 and a request at 10300, it naps 700
            // ms and rechecks, leaving once more than 1000 ms have passed.
            while (now - lastSpawnTime <= spawnInterval)
            {
                // we need to sleep...
                long napTime = spawnInterval - (now - lastSpawnTime);

                logger.internal("Spawn of new RemoteObjectFactory requested within spawn interval - delaying %dms", napTime);
                Utils.sleep(napTime);
                now = System.currentTimeMillis();
            }

            JvmLaunchResult jvmLaunchResult = remoteObjectFactoryRequest.getJvmLauncher().launch(jvmLaunchCommand);
            // Stamped after launch returns, so spacing is measured from the end of the previous
            // launch; other spawners stay blocked on the monitor meanwhile.
            lastSpawnTime = System.currentTimeMillis();
            return jvmLaunchResult;
        }
    }

    /**
     * Protected hook for subclasses; the registry port is passed as a string alongside the host
     * and GUID.
     */
    protected JvmLaunchCommand createJvmLaunchCommand(RemoteObjectFactoryRequest remoteObjectFactoryRequest, GUID guid)
    {
        return remoteObjectFactoryRequest.createJvmLaunchCommand(registryHost, Integer.toString(registryPort), guid.toString());
    }

    private RemoteObjectFactory lookupRemoteObjectFactory(JvmLaunchResult jvmLaunchResult, GUID guid)
    {
        int lookupWaitTime = 0;
        // Each unbound pass adds a fixed 1000 regardless of how long the lookup itself took.
        while (lookupWaitTime < spawnTimeout)
        {
            try
            {
                RemoteObjectFactory remoteObjectFactory = (RemoteObjectFactory) remoteObjectFactoryRegistry.lookup(guid.toString());
                logger.internal("Successfully bound to RemoteObjectFactory with GUID %s", guid);
                return remoteObjectFactory;
            }
            catch (RemoteException e)
            {
                // A RemoteException means the registry itself failed, so it aborts at once instead
                // of retrying.
                throw new RuntimeException(
                        logger.error(MsgKey.REMOTE_UNABLE_TO_CONNECT_TO_SPAWNED_JVM_EXCEPTION, e, e.getLocalizedMessage()), e);
            }
            catch (NotBoundException e)
            {
                logger.internal("Waiting for RemoteObjectFactory to be registered with GUID %s ...", guid);
                // We sleep until the remote interface is in the register (or timeout or
                // the process that we started dies ...
                Utils.sleep(1000);
                lookupWaitTime += 1000;

                // If the spawned JVM failed to start, abort.
                if (!jvmLaunchResult.isRunning())
                {
                    throw new RuntimeException(
                            logger.error(MsgKey.REMOTE_UNABLE_TO_CONNECT_TO_SPAWNED_JVM_EXCEPTION, jvmLaunchResult));
                }
            }
        }

        // Timeout, generate an exception
        throw new RuntimeException(
                logger.error(MsgKey.REMOTE_UNABLE_TO_CONNECT_TO_SPAWNED_JVM_TIMEOUT, spawnTimeout / 1000.0, jvmLaunchResult));
    }

    public void setCreateRegistry(boolean createRegistry)
    {
        // destroyRMIRegistry also reads this flag, so changing it after init changes whether
        // destroy removes the registry.
        this.createRegistry = createRegistry;
    }

    public void setRegistryPort(int registryPort)
    {
        // Takes effect only on the next init, which is where the registry is created or fetched.
        this.registryPort = registryPort;
    }

    public void setSpawnTimeout(int spawnTimeout)
    {
        this.spawnTimeout = spawnTimeout;
    }

    public void setSpawnInterval(int spawnInterval)
    {
        this.spawnInterval = spawnInterval;
    }

    /**
     * Destroys the RemoteObjectFactoryFactory instance.
     * This kills all RemoteObjectFactories spawned by this instance
     * of the RemoteObjectFactoryFactory and also destroys the registry
     * if it was created by this instance of the RemoteObjectFactoryFactory.
     *
     */
    public void destroy()
    {
        // Factories go first because finding them needs the registry still in place.
        destroyAllSpawnedRemoteObjectFactories();
        destroyRMIRegistry();
    }

    public void destroyAllSpawnedRemoteObjectFactories()
    {
        logger.internal("Destroying all spawned RemoteObjectFactories");
        Set<GUID> guids;
        synchronized (spawnedRemoteObjectFactoryGUIDs)
        {
            // The copy lets the remote destroy calls run without holding the lock; GUIDs are never
            // removed, so a repeat call looks them up again.
            guids = new HashSet<GUID>(spawnedRemoteObjectFactoryGUIDs);
        }
        for (GUID remoteObjectFactoryGUID : guids){
            try
            {
                RemoteObjectFactory remoteObjectFactory = (RemoteObjectFactory)remoteObjectFactoryRegistry.lookup(remoteObjectFactoryGUID.toString());
                remoteObjectFactory.destroy();
            }
            catch (RemoteException e)
            {
                logger.internalTrace("Ignoring exception while destroying RemoteObjectFactory.", e);
            }
            catch (NotBoundException e)
            {
                logger.internalTrace("Ignoring exception while destroying RemoteObjectFactory.", e);
            }
        }
    }

    void destroyRMIRegistry()
    {
        // Acts only on a registry this instance created; nulling it afterwards makes repeat calls,
        // such as from finalize after destroy, do nothing.
        if (createRegistry && remoteObjectFactoryRegistry != null){
            logger.internal("Destroying RMI Registry //%s:%d", registryHost, registryPort);
            try
            {
                remoteObjectFactoryRegistry.destroy();
                remoteObjectFactoryRegistry = null;
            }
            catch (RemoteException e)
            {
                logger.internal("Ignoring exception while destroying RemoteObjectFactoryRegistry.", e);
            }
        }
    }

    @Override
    /**
     * Called by the garbage collector on an object when garbage collection determines
     * that there are no more references to the object. Destroys the registry if this
     * instance created it.
     */
    protected void finalize() throws Throwable
    {
        // Releases only the registry; spawned factory JVMs are not destroyed here.
        destroyRMIRegistry();
        super.finalize();
    }
}

package com.soltevo.common.callback;

import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**<p>
 * This class supports callback registration for operation IDs with a server.  The following event types are supported: 
 * </p><p>
 * <ul>
 *    <li>message - This callback is sent to the registered callback method when a message has been returned from an
 *        operation; the messages are removed from the operation results after they are processed so they won't be sent
 *        again with any future operation results</li>
 *    <li>progress - This callback is sent to the registered callback method when progress messages have been
 *        returned from an operation</li>
 *    <li>status - This callback is sent to the registered callback method with the state of an operation on each
 *        poll result</li>
 * </ul>
 * </p><p>
 * The status of each operation ID for each server is polled periodically by the server-specific CallbackPollThread
 * instances.  The methods can be called multiple times as each CallbackPollThread issues its queries.
 * </p><p>
 * Polling for an operation ID stops when the operation completes, fails or ends incomplete, when it is deregistered,
 * or when the <code>clear()</code> method stops all of the CallbackPollThread instances.
 * </p><p>
 * Each of the server-specific poll threads use ServerEndPoint to identify operation IDs to poll for and the 
 * OperationCallback instances to send the updates to.
 * </p>
 */
public class OperationCallbackManager
{

  private static final NALogger LOGGER = NALogger.getLogger(OperationCallbackManager.class);

  /**
   * List of poll threads that have been spawned for each server
   */
  private static final Map<ServerEndPoint, CallbackPollThread> SERVER_CALLBACK_THREADS =
      new ConcurrentHashMap<ServerEndPoint, CallbackPollThread>();

  /**
   * Class for creating the poll threads from.  This can create/replace CallbackPollThread objects.
   */
  private Class<? extends CallbackPollThread> pollThreadClass;

  /**
   * Configuration data used by the system
   */
  private ConfigBundle configuration;
  
  /**
   * Flag for auto releasing complete callback IDs
   */
  private boolean autoRelease;

  /**
   * Constructor, initializes with the CallbackPollThread class.
   * @param config The system configuration bundle to use when creating objects.
   */
  public OperationCallbackManager(final ConfigBundle config)
  {
    // Defaults are the base poll thread class and no auto-release. Both apply only to threads
    // created after they are set.
    setPollThreadClass(CallbackPollThread.class);
    setConfiguration(config);
    setAutoRelease(false);
  }

  /**
   * This method registers a callback to be notified about operation results that are returned for the provided
   * id.  
   * 
   * @param id OperationResult ID to watch for
   * @param callback Callback method
   * @param endpoint Endpoint for the server
   * @return true if the callback registration succeeded or false if we couldn't create the poll thread
   */
  public boolean register(final String id, final OperationCallback callback, final ServerEndPoint endpoint)
  {
    boolean registered = true;

    // The thread map is static, so all managers share one poll thread per endpoint. The manager
    // that creates it sets its class, configuration and auto-release.
    CallbackPollThread pollThread = SERVER_CALLBACK_THREADS.get(endpoint);

    // A thread that has exited (no IDs left, setup wait exhausted, or too many failed polls) is
    // replaced rather than reused.
    if (null == pollThread || !pollThread.isAlive())
    {
      try
      {
        // Requires an accessible no-argument constructor. On failure, registered stays false and
        // no ID is added.
        pollThread = getPollThreadClass().newInstance();
        pollThread.setEndpoint(endpoint);
        pollThread.setConfiguration(getConfiguration());
        pollThread.setAutoRelease(isAutoRelease());
        // Started before the ID is added; the new thread waits in sleepUntilReady() until the
        // entry added below appears.
        pollThread.start();
        SERVER_CALLBACK_THREADS.put(endpoint, pollThread);
      }
      catch (final InstantiationException e)
      {
        LOGGER.error(
            MsgKey.CALLBACK_MANAGER_POLL_THREAD_CREATE_FAILURE,
            e,
            getPollThreadClass().getName());
        registered = false;
      }
      catch (final IllegalAccessException e)
      {
        LOGGER.error(
            MsgKey.CALLBACK_MANAGER_POLL_THREAD_CREATE_FAILURE,
            e,
            getPollThreadClass().getName());
        registered = false;
      }
    }

    if (registered)
    {
      pollThread.addCallbackId(id, callback);
      LOGGER.debug(MsgKey.CALLBACK_MANAGER_REGISTERING_OPERATION, id, endpoint.getHostname());
    }

    return registered;
  }

  /**
   * Remove the operation ID from any of the poll threads that have registered for updates on the IDs operation.  This
   * will end all additional callbacks from happening for this operation.
   * 
   * @param id the operation ID to deregister
   */
  public void deregister(final String id)
  {
    // Removes the ID from every endpoint's thread; no unprocessedId() callback is sent for it.
    for (final CallbackPollThread pollThread : SERVER_CALLBACK_THREADS.values())
    {
      pollThread.removeCallbackEntry(id);
    }
  }

  /**
   * Release all registered callback IDs by stopping all of the poll threads that have been created
   */
  public void clear()
  {
    // All threads are flagged before any join, so they wind down together rather than one after
    // another. Each join can still wait up to a poll interval, since the sleep is not interrupted.
    for (final CallbackPollThread thread : SERVER_CALLBACK_THREADS.values())
    {
      thread.setStopped(true);
    }

    for (final CallbackPollThread thread : SERVER_CALLBACK_THREADS.values())
    {
      try
      {
        thread.join();
      }
      catch (final InterruptedException e)
      {
        // swallow
      }

      // Logs the IDs still registered when the thread stopped; those get no unprocessedId()
      // callback.
      LOGGER.debug(
          MsgKey.CALLBACK_MANAGER_CLEARED_SERVER,
          thread.getCallbackIds().size(),
          thread.getEndpoint().getHostname());
    }

    // The map is shared, so this also drops threads registered through other manager instances.
    SERVER_CALLBACK_THREADS.clear();
  }

  /**
   * Get the class being used for the creation of polling thread instances.
   * @return the pollThreadClass
   */
  protected Class<? extends CallbackPollThread> getPollThreadClass()
  {
    return pollThreadClass;
  }

  /**
   * Set the class to thread to use for creating polling threads.
   * @param pollThreadClass the pollThreadClass to set
   */
  public void setPollThreadClass(final Class<? extends CallbackPollThread> pollThreadClass)
  {
    this.pollThreadClass = pollThreadClass;
  }

  /**
   * Retreive the system configuration to be used when creating objects.
   * @return the configuration
   */
  protected ConfigBundle getConfiguration()
  {
    return configuration;
  }

  /**
   * Set the system configuration to use.
   * @param configuration the new system configuration to use
   */
  protected void setConfiguration(final ConfigBundle configuration)
  {
    this.configuration = configuration;
  }
  
  /**
   * Check auto release flag
   * @return flag indicating if completed operation ids should be released on the server
   */
  protected boolean isAutoRelease()
  {
    return autoRelease;
  }

  /**
   * Set flag to indicate if completed operation ids should be released.
   * @param autoRelease 'true' for auto release on completion.  Default is 'false'.
   */
  public void setAutoRelease(boolean autoRelease)
  {
    this.autoRelease = autoRelease;
  }
}

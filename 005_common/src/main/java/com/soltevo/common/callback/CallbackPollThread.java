package com.soltevo.common.callback;

import com.soltevo.common.flow.MsgKey;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.api.OperationUpdateTag;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ConfigBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.cxf.frontend.ClientProxyFactoryBean;
import org.apache.cxf.jaxws.support.JaxWsServiceFactoryBean;

/**
 * Thread class for managing the polling of operations.
 */
public class CallbackPollThread extends Thread
{

  private static final NALogger LOGGER = NALogger.getLogger(CallbackPollThread.class);

  /**
   * Flag for telling the operation polling thread to stop
   */
  protected volatile boolean stopped;

  /**
   * Flag for releasing the callback IDs after processing
   */
  protected boolean autoRelease;
  
  /**
   * Time in seconds to sleep between polls
   */
  protected long sleepTime;

  /**
   * EndPoint URL of the server for its operation service
   */
  protected ServerEndPoint endpoint;

  /**
   * List of callback IDs registered for this endpoint
   */
  protected List<IdCallbackPair> callbackIds;

  /**
   * The last update we saw
   */
  protected OperationUpdateTag lastUpdate;

  /**
   * Max number of times to sleep at startup looking for callbacks to process
   */
  protected int maxSleepRetries;

  /**
   * The NetApp configuration data
   */
  protected ConfigBundle configuration;

  /**
   * The operation service object
   */
  protected OperationService operationService;

  /**
   * Constructor, setup the list of ID/callback pairs
   */
  public CallbackPollThread()
  {
    // A Vector, because register() and deregister() add and remove entries from other threads
    // while this thread reads the list.
    setCallbackIds(new Vector<IdCallbackPair>());
    setStopped(false);
  }

  /**
   * Check for the progress of various operations on this operation service since this thread was started, or that
   * failed on the first poll after starting the polling thread.  Any returned update results are send to the 
   * OperationCallback instances passed into addCallbackId().
   */
  @Override
  public void run()
  {
    // Configuration is read here, not in the constructor, because register() calls
    // setConfiguration() after newInstance() and before start().
    init();
    // May set stopped. In that case the loop below never runs and no unprocessedId() callbacks are
    // sent.
    sleepUntilReady();
    int counter = 0;
    final int maxRetry = CallbackConstants.MAX_POLL_RETRY.lookup(getConfiguration());
    while (!isStopped())
    {
      try
      {
        // Sleeps before every poll, so the first request goes out one interval after IDs are
        // present. An interrupt only cuts the sleep short; stopping goes through the stopped flag.
        sleep(getSleepTime() * 1000);
      }
      catch (final InterruptedException e)
      {
      }

      // The thread ends once every ID has reached a final state or been deregistered. register()
      // then starts a new thread for the endpoint.
      if (getCallbackIds().isEmpty())
      {
        LOGGER.internal("Exiting due to no ids left");
        break;
      }

      // Snapshot of the IDs for this request; entries added after this point are polled in the
      // next round.
      final IdCallbackPair[] pairs = getCallbackIds().toArray(new IdCallbackPair[0]);
      final String[] ids = new String[pairs.length];

      for (int i = 0; i < ids.length; ++i)
      {
        ids[i] = pairs[i].getId();
      }

      LOGGER.debug(
          MsgKey.CALLBACK_POLL_REQUEST,
          ids.length,
          getEndpoint().getHostname());
      try
      {
        final OperationResult[] results = retrieveResults(ids);
        processResults(results);
      }
      catch (final CallbackException e)
      {
        // Never reset on success. With the default of 10, ten failures spread over the thread's
        // life end polling.
        counter++;
        LOGGER.warn(
            MsgKey.CALLBACK_POLL_FAILED_TO_RETRIEVE_RESULTS,
            counter,
            maxRetry);
        if (counter >= maxRetry)
        {
          // we have tried too many times
          break; // leave the while loop and run the cleanup code
        }
      }
    }

    // we gave up polling without being stopped, do the cleanup callbacks
    if (!isStopped() && !getCallbackIds().isEmpty())
    {
      // Reached only after the retry limit. A stop through clear() or the setup wait skips these
      // notifications.
      for (final IdCallbackPair pair : getCallbackIds().toArray(new IdCallbackPair[0]))
      {
        pair.getCallback().unprocessedId(pair.getId());
      }
    }
  }

  /**
   * Initialize any values that can't be done at construction time.  This method is called from the <code>run()</code>
   * method so that initialization only occurs in the context of the new thread.  Sets the <code>sleepTime</code>
   * value from <code>CallbackConstants.POLL_INTERVAL</code>
   */
  protected void init()
  {
    // sleepTime is in seconds; both loops multiply it by 1000.
    setSleepTime(CallbackConstants.POLL_INTERVAL.lookup(getConfiguration()));
    setMaxSleepRetries(CallbackConstants.MAX_SETUP_POLL_RETRIES.lookup(getConfiguration()));
  }

  /**
   * Retrieve the results of the provided operation IDs.
   * 
   * @param ids OperationResult IDs
   * @return array of OperationResult instances
   * @throws CallbackException on error
   */
  protected OperationResult[] retrieveResults(final String[] ids) throws CallbackException
  {
    try
    {
      // Any failure, including building the proxy, becomes a CallbackException that run() counts
      // against the retry limit.
      return getService().operationResults(ids, getLastUpdate());
    }
    catch (final Throwable e)
    {
      throw new CallbackException(e);
    }
  }

  /**
   * Process the list of operation results passed and feed the operations ID and current status to the appropriate 
   * OperationCallback.message(), OperationCallback.progress(), and OperationCallback.status() methods.
   * 
   * @param results list of operation results
   */
  protected void processResults(final OperationResult[] results)
  {
    for (final OperationResult result : results)
    {
      // Progress messages are removed from the result's own list in place, so messages ends up
      // holding only the other levels.
      final List<LogMessage> messages = result.getMessages();
      final List<LogMessage> progressMessages = new ArrayList<LogMessage>();
      // With a null list, neither message() nor progress() is called; status() still is.
      if (null != result.getMessages())
      {
        for (Iterator<LogMessage> it = messages.iterator(); it.hasNext();)
        {
          LogMessage current = it.next();
          if (current.getLevel().equals(LogLevel.PROGRESS))
          {
            progressMessages.add(current);
            it.remove();
          }
        }
      }

      final IdCallbackPair pair = getCallbackForOperation(result.getId(), result.getClientRequestId());

      // Results with no registered ID still feed the update tag below, but they are never notified
      // or removed.
      if (null != pair)
      {
        LOGGER.internal(
            "Invoking callback for " + pair.getId() + " on callback " + pair.getCallback());
        // Callbacks fire in the order message, progress, status. status() is sent on every poll
        // for a matched ID, even when nothing changed.
        if (null != messages && !messages.isEmpty())
        {
          pair.getCallback().message(pair.getId(), messages);
        }
        if (null != progressMessages && !progressMessages.isEmpty())
        {
          pair.getCallback().progress(pair.getId(), progressMessages);
        }
        pair.getCallback().status(pair.getId(), result.getState());

      }

      // just in case we didn't get an update tag check for one here
      if (null != result.getLastUpdate())
      {
        // Keeps the highest tag seen, so the next poll returns only messages newer than those
        // already delivered. For example, stored 7 with result 9 gives 9; result 5 leaves 7.
        if (null == lastUpdate)
        {
          setLastUpdate(result.getLastUpdate());
        }
        else if (result.getLastUpdate().getTag() > getLastUpdate().getTag())
        {
          setLastUpdate(result.getLastUpdate());
        }
      }

      // if we are complete then remove us from the list
      if (null != pair
          && (result.getState().equals(OperationState.COMPLETE)
          || result.getState().equals(OperationState.FAILED)
          || result.getState().equals(OperationState.INCOMPLETE)))
      {
        // optional auto release of the operation id
        if(isAutoRelease()) {
          // A failed release is ignored, so the entry is still removed and polling for it stops.
          try
          {
            getService().operationRelease(pair.getId());
          }
          catch (CallbackException e)
          {
            // swallow this, since it isn't supposed to be fatal
          }
          
        }
        // Removes every entry with this ID, including duplicates that were not notified.
        removeCallbackEntry(pair.getId());
      }
    }
  }

  /**
   * Retrieve the IdCallbackPair for the provided operation ID.  It is possible for a device to support two IDs that
   * are managed by one client.  The <code>clientRequestId</code> is also searched in case it was originally registered
   * instead of the <code>id</code>.
   * 
   * @param id
   * @param clientRequestId
   * @return The IdCallbackPair matching one of the IDs, else null if no callback was found.
   */
  protected IdCallbackPair getCallbackForOperation(final String id, final String clientRequestId)
  {

    IdCallbackPair callbackPair = null;

    for (final IdCallbackPair pair : getCallbackIds().toArray(new IdCallbackPair[0]))
    {
      // Matches either the server ID or the client request ID, and the first entry in registration
      // order wins. Every entry's ID must be non-null.
      if (pair.getId().equals(id) || pair.getId().equals(clientRequestId))
      {
        callbackPair = pair;
        break;
      }
    }

    if (null == callbackPair)
    {
      LOGGER.warn(MsgKey.CALLBACK_POLL_NO_CALLBACK_FOUND_FOR_OPERATION, id, clientRequestId);
    }

    return callbackPair;
  }

  /**
   * Sleep in the polling loop until callbacks have been registered and the thread is ready to start polling.
   */
  protected void sleepUntilReady()
  {
    // The counter starts at 1 and is incremented before the check, so a limit of 10 allows 9
    // sleeps. A limit of 1 or less never matches, and the wait lasts until an ID arrives.
    int counter = 1;
    while (getCallbackIds().isEmpty())
    {
      try
      {
        LOGGER.internal("Sleeping due to no callbacks to process yet");
        counter++;
        sleep(getSleepTime() * 1000);
      }
      catch (final InterruptedException e)
      {
        // swallow
      }
      if (getMaxSleepRetries() == counter)
      {
        // Marks the thread stopped, so run() skips polling and the cleanup callbacks.
        setStopped(true);
        break;
      }
    }
  }

  /**
   * Remove a ID and callback entry from the list of callbacks to stop polling for the operation.  Generally this
   * should be done after an operation is complete and all callback entries notified of the completed status.
   * 
   * @param id Operation ID
   */
  public void removeCallbackEntry(final String id)
  {
    // Does not stop at the first match; all entries with the ID are removed.
    synchronized (getCallbackIds())
    {
      for (final Iterator<IdCallbackPair> it = getCallbackIds().iterator(); it.hasNext();)
      {
        final IdCallbackPair pair = it.next();
        if (pair.getId().equals(id))
        {
          it.remove();
          LOGGER.debug(MsgKey.CALLBACK_POLL_REMOVE_OPERATION, id);
        }
      }
    }
  }

  /**
   * Retrieve the client operation service proxy object for sending operation requests to the server.
   * 
   * @return OperationService
   * @throws CallbackException on error
   */
  protected OperationService getService() throws CallbackException
  {

    // The proxy is built once and cached. A failed build leaves it null, so the next poll tries
    // again.
    if (null != getOperationService())
    {
      return getOperationService();
    }

    final String url = getEndpoint().getProtocol() + "://" + getEndpoint().getHostname()
        + ":" + getEndpoint().getPort() + "/" + getEndpoint().getPath();

    LOGGER.debug(MsgKey.CALLBACK_POLL_CONNECTING_TO_OPERATION_SERVICE, url);
    try
    {
      final ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
      // The service is published with JAX-WS annotations, which only this service factory reads
      factory.setServiceFactory(new JaxWsServiceFactoryBean());
      factory.setServiceClass(OperationService.class);
      factory.setAddress(url);
      setOperationService((OperationService)factory.create());
    }
    catch (Throwable t)
    {
      LOGGER.debug(MsgKey.CALLBACK_POLL_CONNECT_TO_OPERATION_SERVICE_FAILED, t,  url);
      throw new CallbackException(t);
    }

    return getOperationService();
  }

  /**
   * @return the stopped flag
   */
  public boolean isStopped()
  {
    return stopped;
  }

  /**
   * Set the stopped flag
   * 
   * @param stopped
   */
  public void setStopped(final boolean stopped)
  {
    this.stopped = stopped;
  }

  /**
   * Retrieve the seconds to sleep between polls
   * 
   * @return sleepTime
   */
  protected long getSleepTime()
  {
    return sleepTime;
  }

  /**
   * Set the seconds to sleep between polls
   * 
   * @param sleepTime
   */
  protected void setSleepTime(final long sleepTime)
  {
    this.sleepTime = sleepTime;
  }

  /**
   * Retrieve the server endpoint
   * 
   * @return endpoint
   */
  public ServerEndPoint getEndpoint()
  {
    return endpoint;
  }

  /**
   * Set the server endpoint
   * 
   * @param endpoint
   */
  public void setEndpoint(final ServerEndPoint endpoint)
  {
    this.endpoint = endpoint;
  }

  /**
   * Retrieve the list of callback IDs.
   * 
   * @return callback IDs
   */
  protected List<IdCallbackPair> getCallbackIds()
  {
    return callbackIds;
  }

  /**
   * Set the list of callback IDs
   * 
   * @param callbackIds
   */
  protected void setCallbackIds(final List<IdCallbackPair> callbackIds)
  {
    this.callbackIds = callbackIds;
  }

  /**
   * Add a operation ID and callback to the list so they can be polled when the thread wakes up again.
   * 
   * @param id Operation ID to poll for
   * @param callback Callback to send the operation results to
   */
  public void addCallbackId(final String id, final OperationCallback callback)
  {
    // May be called from any thread while polling runs; the new ID is picked up in the next round.
    getCallbackIds().add(new IdCallbackPair(id, callback));
  }

  /**
   * Retrieve the last update tag we recieved so we don't process old data
   * 
   * @return lastUpdate
   */
  public OperationUpdateTag getLastUpdate()
  {

    // Never returns null: a default tag is created on first use and sent with the first poll.
    if (null == lastUpdate)
    {
      lastUpdate = new OperationUpdateTag();
    }

    return lastUpdate;
  }

  /**
   * Set the last update tag
   * 
   * @param lastUpdate
   */
  protected void setLastUpdate(final OperationUpdateTag lastUpdate)
  {
    LOGGER.internal("Updating lastUpdate from %s to %s", this.lastUpdate, lastUpdate);
    this.lastUpdate = lastUpdate;
  }

  /**
   * Retrieve the number of times to sleep at the beginning of the polling before giving up if there are no operations
   * to poll on.
   * 
   * @return the max number of sleep retries
   */
  protected int getMaxSleepRetries()
  {
    return maxSleepRetries;
  }

  /**
   * Set the max number of sleep retries.
   * 
   * @param maxSleepRetries the max number of sleep retries
   */
  protected void setMaxSleepRetries(final int maxSleepRetries)
  {
    this.maxSleepRetries = maxSleepRetries;
  }

  /**
   * Retrieve the NetApp configuration for this unit of work.
   * 
   * @return the configuration
   */
  protected ConfigBundle getConfiguration()
  {
    return configuration;
  }

  /**
   * Set the NetApp configuration.
   * 
   * @param configuration the configuration
   */
  protected void setConfiguration(final ConfigBundle configuration)
  {
    this.configuration = configuration;
  }

  /**
   * Retrieve the operation service object.
   * 
   * @return the operationService
   */
  protected OperationService getOperationService()
  {
    return operationService;
  }

  /**
   * Set the operation service object.
   * 
   * @param operationService the operationService to set
   */
  protected void setOperationService(final OperationService operationService)
  {
    this.operationService = operationService;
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

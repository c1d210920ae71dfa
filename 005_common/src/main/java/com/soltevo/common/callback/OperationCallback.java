package com.soltevo.common.callback;

import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.LogMessage;

import java.util.List;

/**
 * Interface shared by methods that wish to processed callback events from this manager.
 */

public interface OperationCallback
{
  
  /**
   * Callback to handle a message
   * @param id Operation ID
   * @param messages list of messages
   */
  public void message(String id, List<LogMessage> messages);

  /**
   * Callback to handle progress messages
   * @param id Operation ID
   * @param messages list of messages
   */
  public void progress(String id, List<LogMessage> messages);

  /**
   * Callback to handle status changes
   * @param id Operation ID
   * @param state OperationState
   */
  public void status(String id, OperationState state);

  /**
   * Callback which notifies an id that couldn't be processed.  This
   * can happen on timeout or when the client decides to stop polling for
   * the provided ID.
   * @param id The identifier that couldn't be processed.
   */
  public void unprocessedId(String id);

}

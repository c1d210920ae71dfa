package com.soltevo.common.callback;

/**
 * Simple tuple pair for an operation ID and operation callback.
 */
public class IdCallbackPair
{

  /**
   * Identifier to poll for at the server
   */
  protected String id;

  /**
   * Method to callback to after each poll.
   */
  protected OperationCallback callback;

  /**
   * Default constructor.
   */
  public IdCallbackPair()
  {
    // do nothing
  }

  /**
   * Constructor for initializing the object.
   * 
   * @param id Operation ID
   * @param callback callback object to use
   */
  public IdCallbackPair(final String id, final OperationCallback callback)
  {
    // The poll thread compares id with equals(), so it must be non-null. It may be the server
    // operation ID or the client request ID, since both are matched.
    setId(id);
    setCallback(callback);
  }

  /**
   * Retrieve the Operation ID.
   * 
   * @return the id
   */
  public String getId()
  {
    return id;
  }

  /**
   * Set the operation ID.
   * 
   * @param id
   */
  public void setId(final String id)
  {
    this.id = id;
  }

  /**
   * Retrieve the callback object to notify on.
   * 
   * @return callback
   */
  public OperationCallback getCallback()
  {
    return callback;
  }

  /**
   * Set the callback object to notify on with the operation results.
   * 
   * @param callback
   */
  public void setCallback(final OperationCallback callback)
  {
    this.callback = callback;
  }
}

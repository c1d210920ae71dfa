package com.soltevo.common.callback;

/**
 * Raised by a poll thread when the operation service of a server can't be reached or its
 * results can't be retrieved. Each one counts against <code>callback.poll.maxRetry</code>.
 */
public class CallbackException extends Exception
{

  private static final long serialVersionUID = 1L;

  /**
   * @param cause the failure of the proxy or of the remote call
   */
  public CallbackException(final Throwable cause)
  {
    super(cause);
  }
}

package com.soltevo.common.callback;

import com.soltevo.common.util.ConfigProperty;

/**
 * Constants for configuring the callback polling and other callback related configuration properties.
 */
public class CallbackConstants
{

  // don't allow instantiation of this class
  private CallbackConstants()
  {
    // do nothing
  }

  /**
   * Seconds between polls; the poll thread multiplies this by 1000, so the default 5 sleeps 5000
   * ms.
   */
  public static final ConfigProperty<Integer> POLL_INTERVAL = ConfigProperty.intProperty(
      "callback.poll.interval",
      5);

  public static final ConfigProperty<Integer> MAX_SETUP_POLL_RETRIES =  ConfigProperty.intProperty(
      "callback.poll.setup.maxRetry",
      10);

  /**
   * Counts every failed poll over a thread's life, not only consecutive failures.
   */
  public static final ConfigProperty<Integer> MAX_POLL_RETRY =  ConfigProperty.intProperty(
      "callback.poll.maxRetry",
      10);

}

package com.soltevo.common.flow;

import java.util.Date;

/**
 * An exception that is used to set how long to delay a retry.
 */
public class RetryableException extends RuntimeException {
   // The time to hold the task until (null if not set)
   private Date holdUntilTime;
   // The maximum number of retries that should be attempted (null unless set)
   private Integer maxRetryAttempts;

   private static final long serialVersionUID = 1L;

   public RetryableException() {
      super();
   }

   public RetryableException(Date holdUntil) {
      // A null date leaves no hold time.
      holdUntilTime = holdUntil;
   }

   public RetryableException(Integer secondsToDelay) {
      // Sets a delay with no retry limit.
      this(secondsToDelay, null);
   }

   public RetryableException(Integer secondsToDelay, Integer maxRetryAttempts) {
      setSecondsToDelay(secondsToDelay);
      setMaxRetryAttempts(maxRetryAttempts);
   }

   public void setHoldUntilTime(Date holdUntil) {
      holdUntilTime = holdUntil;
   }

   public Date getHoldUntilTime() {
      return holdUntilTime;
   }

   /**
    * Sets the holdUntilTime based on the seconds to delay
    * 
    * @param secondsToDelay The number of seconds to delay from now, or null to leave it unchanged.
    */
   public void setSecondsToDelay(Integer secondsToDelay) {
      if (secondsToDelay != null) {
         Date delayTime = new Date();
         // The delay counts from construction in milliseconds. For example, 30 seconds gives a
         // hold time 30000 ms after now.
         delayTime.setTime(delayTime.getTime() + (secondsToDelay * 1000L));
         setHoldUntilTime(delayTime);
      }
   }

   public Integer getMaxRetryAttempts() {
      return maxRetryAttempts;
   }

   public void setMaxRetryAttempts(Integer maxRetryAttempts) {
      // Null means no limit is set by this exception.
      this.maxRetryAttempts = maxRetryAttempts;
   }
}

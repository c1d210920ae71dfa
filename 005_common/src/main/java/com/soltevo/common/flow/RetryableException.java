package com.soltevo.common.flow;

import java.util.Date;

/**
 * <p>
 * An exception class which can be used to indicate that a task should be retried later instead of triggering an error.
 * </p>
 * <p>
 * By throwing this exception one can give an indication as to when a task should be retried next and how many
 * times it should be retried.
 * </p>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = {"RV","EI", "EI2"})
public class RetryableException extends RuntimeException {

    // A null value in either field means the thrower gave no hold time or no retry limit.
    private Date holdUntilTime;
    private Integer maxRetryAttempts;

    private static final long serialVersionUID = 1L;

    public RetryableException() {
    }

    /**
     * @param holdUntilTime The time until which the task should be held
     */
    public RetryableException(Date holdUntilTime) {
        this.holdUntilTime = holdUntilTime;
    }
    
    /**
     * @param secondsToDelay Number of seconds from now to delay processing on this task
     */
    public RetryableException(Integer secondsToDelay) {
    	this(secondsToDelay, null);
    }

    /**
     * @param secondsToDelay Number of seconds from now to delay processing on this task
     * @param maxRetryAttempts The maximum number of attempts that this task can be retried before it is failed permanently
     */
    public RetryableException(Integer secondsToDelay, Integer maxRetryAttempts) {
    	// A null delay leaves holdUntilTime null.
    	setSecondsToDelay(secondsToDelay);
    	setMaxRetryAttempts(maxRetryAttempts);
    }

    public void setHoldUntilTime(Date holdUntilTime) {
        this.holdUntilTime = holdUntilTime;
    }

    public Date getHoldUntilTime() {
        return holdUntilTime;
    }

    /**
     * Helper method to quickly set a holdUntilTime relative to the current time.
     * Set null if no delay time is needed.
     * 
     * @param secondsToDelay consider null as "no delay"
     */
    public void setSecondsToDelay(Integer secondsToDelay) {
    	if (secondsToDelay != null) {
	        // The hold time is measured from when this runs, not from when the exception is
	        // caught.
	        Date delayTime = new Date();
	        // The 1000L makes the multiplication long, so large delays don't overflow int. For
	        // example, 90 seconds gives now plus 90,000 ms, and a negative delay gives a past
	        // time.
	        delayTime.setTime(delayTime.getTime() + secondsToDelay*1000L);
	        this.setHoldUntilTime(delayTime);
    	}
    }

    public Integer getMaxRetryAttempts() {
        return maxRetryAttempts;
    }

    public void setMaxRetryAttempts(Integer maxRetryAttempts) {
        this.maxRetryAttempts = maxRetryAttempts;
    }

}

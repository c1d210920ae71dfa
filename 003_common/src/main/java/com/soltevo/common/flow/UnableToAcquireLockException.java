/*
 * Checked exception thrown when a lock cannot be taken; besides the message and optional cause,
 * both constructors store the lock key and the OperationId of its current holder unchanged, so
 * that callers can read them back through the two getters.
 */
package com.soltevo.common.flow;

public class UnableToAcquireLockException extends Exception {
    private static final long serialVersionUID = 1L;
    private OperationId currentHolderId;
    private String lock;

    public UnableToAcquireLockException(OperationId currentHolderId, String lock, String message) {
        super(message);
        this.currentHolderId = currentHolderId;
        this.lock = lock;
    }

    public UnableToAcquireLockException(OperationId currentHolderId, String lock, String message, Throwable cause) {
        super(message, cause);
        this.currentHolderId = currentHolderId;
        this.lock = lock;
    }

    public OperationId getCurrentHolderId() { return currentHolderId; }

    public String getLock() { return lock; }
}

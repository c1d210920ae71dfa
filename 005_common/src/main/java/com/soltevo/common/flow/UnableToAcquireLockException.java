package com.soltevo.common.flow;

import java.util.Set;

/**
 * Reports the operation holding a lock along with the lock names involved.
 */
public class UnableToAcquireLockException extends Exception
{
    private static final long serialVersionUID = 1L;
    private OperationId currentHolderId;
    private Set<String>  locks;

    public UnableToAcquireLockException(OperationId currentHolderId, Set<String> locks, String message)
    {
        super(message);
        this.currentHolderId = currentHolderId;
        // Keeps the caller's set reference as passed; later changes to that set show through
        // getLocks().
        this.locks = locks;
    }

    /**
     * Same as above, with the underlying cause attached.
     */
    public UnableToAcquireLockException(OperationId currentHolderId, Set<String> lock, String message, Throwable cause)
    {
        super(message, cause);
        this.currentHolderId = currentHolderId;
        this.locks = lock;
    }

    /**
     * @return The identity of the operation that is currently holding
     * this Lock.
     */
    public OperationId getCurrentHolderId()
    {
        return currentHolderId;
    }

    /**
     * @return The Set of lock-names associated with this exception.
     */
    public Set<String> getLocks()
    {
        return locks;
    }
}

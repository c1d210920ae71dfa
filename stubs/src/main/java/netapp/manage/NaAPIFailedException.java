/*
 * STUB: a small replacement for the storage system SDK's NaAPIFailedException. The SDK is the
 * storage system maker's and can't be had; this class holds only the members the project's code
 * calls, written from those callers.
 */
package netapp.manage;

/**
 * Thrown by {@link NaServer#invokeElem} when the storage system answers that the API failed.
 */
public class NaAPIFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errno;
    private final String reason;

    /**
     * @param errno the error number of the failed answer
     * @param reason the reason text of the failed answer, also the exception's message
     */
    public NaAPIFailedException(int errno, String reason) {
        super(reason);
        this.errno = errno;
        this.reason = reason;
    }

    public int getErrno() {
        return errno;
    }

    public String getReason() {
        return reason;
    }
}

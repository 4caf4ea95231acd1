package SyveLio;

/**
 * An error after which a request may be tried again.
 */
public class RetryableException extends QueryException {

    /** The time to wait before retrying in milliseconds; 0 keeps the current wait, negative doubles it. */
    private int waitTime;

    /**
     * Creates a new exception.
     * @param _message the message
     * @param _waitTime the time to wait before retrying, in milliseconds: 0 keeps the current
     * wait, a negative value doubles it
     */
    public RetryableException(String _message, int _waitTime) {
        super("", _message);
        this.waitTime = _waitTime;
    }

    /**
     * Returns the wait asked for by the error.
     * @return the time in milliseconds
     */
    public int getWaitTime() {
        return waitTime;
    }
}

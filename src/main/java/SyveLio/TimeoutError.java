package SyveLio;

/**
 * A recoverable error caused by a time-out; the statistics activity is restarted before retrying.
 */
public class TimeoutError extends RecoverableError {

    /**
     * Creates a new error.
     * @param _message the message
     */
    public TimeoutError(String _message) {
        super(_message);
    }
}

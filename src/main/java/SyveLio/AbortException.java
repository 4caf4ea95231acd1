package SyveLio;

/**
 * Ends an archive run that the user aborted.
 */
public class AbortException extends RuntimeException {

    /**
     * Creates a new exception.
     * @param _message the message
     */
    public AbortException(String _message) {
        super(_message);
    }
}

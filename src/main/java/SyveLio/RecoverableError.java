package SyveLio;

/**
 * An error after which the request is run again at once; two in a row end the request.
 */
public class RecoverableError extends Exception {

    /**
     * Creates a new error.
     * @param _message the message
     */
    public RecoverableError(String _message) {
        super(_message);
    }
}

package SyveLio;

/**
 * Error raised while hashing.
 */
public class HashException extends Exception {

    /**
     * Creates a new exception.
     * @param _message the message
     */
    public HashException(String _message) {
        super(_message);
    }
}

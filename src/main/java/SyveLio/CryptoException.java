package SyveLio;

/**
 * Error raised when a digest or signature cannot be computed.
 */
class CryptoException extends Exception {

    /**
     * Creates a new exception.
     * @param _message the error message
     */
    public CryptoException(String _message) {
        super(_message);
    }
}

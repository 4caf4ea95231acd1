package SyveLio;

/**
 * Raised by a caller's sink when its output stream fails; passed on unchanged.
 */
class StreamFailureException extends AmqpException {

    /**
     * Creates a new exception.
     * @param _code the error code
     * @param _message the error message
     */
    public StreamFailureException(int _code, String _message) {
        super(_code, _message);
    }
}

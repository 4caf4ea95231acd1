package SyveLio;

/**
 * Raised by a caller's sink or listener to stop processing a message; passed on unchanged.
 */
class ProcessingAbortedException extends AmqpException {

    /**
     * Creates a new exception.
     * @param _code the error code
     * @param _message the error message
     */
    public ProcessingAbortedException(int _code, String _message) {
        super(_code, _message);
    }
}

package SyveLio;

/**
 * Error raised when a signed message cannot be verified.
 */
class VerificationException extends AmqpException {

    /**
     * Creates a new exception.
     * @param _code the error code
     * @param _message the error message
     */
    public VerificationException(int _code, String _message) {
        super(_code, _message);
    }

    /**
     * Creates a new exception with its cause.
     * @param _cause the cause
     * @param _code the error code
     * @param _message the error message
     */
    public VerificationException(Throwable _cause, int _code, String _message) {
        super(_code, _message);
        initCause(_cause);
    }
}

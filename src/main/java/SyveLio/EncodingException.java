package SyveLio;

/**
 * Error raised when a DER element cannot be encoded.
 */
class EncodingException extends AmqpException {

    /**
     * Creates a new exception.
     * @param _code the error code
     * @param _message the error message
     */
    public EncodingException(int _code, String _message) {
        super(_code, _message);
    }
}

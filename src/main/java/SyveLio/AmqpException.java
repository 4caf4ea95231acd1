package SyveLio;

/**
 * Error with a numeric code, raised by the protocol, schema and security components.
 */
public class AmqpException extends RuntimeException {

    /** The numeric error code. */
    private int code;

    /**
     * Creates a new exception.
     * @param _code the error code
     * @param _message the error message
     */
    public AmqpException(int _code, String _message) {
        super(_message);
        this.code = _code;
    }

    /**
     * Creates a new exception with code 0.
     * @param _message the error message
     */
    public AmqpException(String _message) {
        super(_message);
    }

    /**
     * Wraps another error. An AmqpException keeps its code, anything else gets code 0.
     * @param _cause the original error
     */
    public AmqpException(Throwable _cause) {
        super(messageOf(_cause), _cause);
        this.code = _cause instanceof AmqpException ? ((AmqpException)_cause).getCode() : 0;
    }

    /**
     * Returns the error code.
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the message of an error, or its class name when it has none.
     * @param _error the error
     * @return the message text
     */
    public static String messageOf(Throwable _error) {
        if(_error == null) {
            return "";
        }
        String message = _error.getMessage();
        return message == null || message.length() == 0 ? _error.getClass().getName() : message;
    }
}

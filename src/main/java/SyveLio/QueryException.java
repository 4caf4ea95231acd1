package SyveLio;

/**
 * Error raised by the query layer. It carries an error code text besides its message.
 */
public class QueryException extends Exception {

    /** The error code, such as "401" or the name of the failing component. */
    private String code;

    /**
     * Creates a new exception.
     * @param _code the error code
     * @param _message the error message
     */
    public QueryException(String _code, String _message) {
        this(_code, _message, null);
    }

    /**
     * Creates a new exception with a cause.
     * @param _code the error code
     * @param _message the error message
     * @param _cause the original error
     */
    public QueryException(String _code, String _message, Throwable _cause) {
        super(_message, _cause);
        this.code = _code;
    }

    /**
     * Returns the error code.
     * @return the code given at construction
     */
    public String getCode() {
        return code;
    }
}

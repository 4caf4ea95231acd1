package SyveLio;

/**
 * A request failed: the service answered with an error status or could not be reached.
 */
public class RequestException extends QueryException {

    /**
     * Creates a new exception.
     * @param _code the error code, e.g. the HTTP status
     * @param _message the error message
     * @param _cause the original error, may be null
     */
    public RequestException(String _code, String _message, Throwable _cause) {
        super(_code, _message, _cause);
    }
}

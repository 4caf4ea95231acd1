package SyveLio;

/**
 * The service found no record for a request (HTTP 404 or "No Record found").
 */
public class NoRecordFoundException extends RequestException {

    /**
     * Creates a new exception with the code "404".
     * @param _message the error message
     */
    public NoRecordFoundException(String _message) {
        super("404", _message, null);
    }
}

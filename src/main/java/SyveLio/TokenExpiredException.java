package SyveLio;

/**
 * The OAuth access token was refused and may be refreshed.
 */
public class TokenExpiredException extends QueryException {

    /**
     * Creates a new exception.
     * @param _code the error code
     * @param _message the error message
     */
    public TokenExpiredException(String _code, String _message) {
        super(_code, _message);
    }
}

package SyveLio;

/**
 * A response that reports an error to the client.
 */
public class ErrorResponse extends CommandResponse {

    private ServerError error;

    /**
     * Creates an error response.
     * @param _session the session the response goes to
     * @param _error the error
     */
    public ErrorResponse(ServerSession _session, ServerError _error) {
        super(_session);
        this.error = _error;
    }

    /**
     * Returns the error.
     * @return the error
     */
    public ServerError getError() {
        return error;
    }
}

package SyveLio;

/**
 * Reads the body of a response. A request builds one for each response, then calls
 * prepare, start and process in turn.
 */
public abstract class RequestHandler {

    /**
     * Checks the handler's configuration before reading.
     * @throws QueryException if it is not complete
     */
    public abstract void prepare() throws QueryException;

    /**
     * Resets the state of a read.
     */
    public abstract void start();

    /**
     * Reads a response body.
     * @param _text the body
     * @throws QueryException if the body cannot be read or a record cannot be handled
     */
    public abstract void process(String _text) throws QueryException;
}

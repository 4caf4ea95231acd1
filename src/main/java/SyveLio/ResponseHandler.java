package SyveLio;

/**
 * Receives the records of a response, one call each.
 */
public interface ResponseHandler {

    /**
     * Handles one record.
     * @param _row the record
     * @throws QueryException if the record cannot be handled
     */
    void onResponse(ResponseRecord _row) throws QueryException;
}

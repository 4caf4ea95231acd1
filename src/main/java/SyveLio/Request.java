package SyveLio;

import java.util.List;

/**
 * An operation against a service that can be run and whose rows can be fetched.
 */
public interface Request {

    /**
     * Runs the operation.
     * @throws Exception if it fails
     */
    void execute() throws Exception;

    /**
     * Fetches the rows of the operation.
     * @return the rows
     * @throws Exception if it fails
     */
    List<Row> fetchRows() throws Exception;
}

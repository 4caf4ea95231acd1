package SyveLio;

/**
 * Runs script nodes: the caller's executor, told where it stands and of each node entered, failed
 * and left.
 */
public interface ExecutionVisitor {

    /**
     * Sets the location in the script being run.
     * @param _location the location of the element
     */
    void setLocation(String _location);

    /**
     * Called before the children of a node run.
     * @param _node the node
     * @throws QueryException to stop the run
     */
    void enter(ScriptNode _node) throws QueryException;

    /**
     * Called when a node fails.
     * @param _node the node
     * @param _error the error
     */
    void fail(ScriptNode _node, QueryException _error);

    /**
     * Called when a node is left, whether it failed or not.
     * @param _node the node
     * @throws QueryException to stop the run
     */
    void leave(ScriptNode _node) throws QueryException;
}

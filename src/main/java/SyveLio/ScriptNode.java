package SyveLio;

/**
 * A node of the script document object model: it is run by an ExecutionVisitor and walked by a
 * DomVisitor.
 */
public interface ScriptNode {

    /**
     * Runs the node.
     * @param _v the executor
     * @throws QueryException if the node fails
     */
    void accept(ExecutionVisitor _v) throws QueryException;

    /**
     * Returns the name of the node.
     * @return the name, such as "finally"
     */
    String getName();

    /**
     * Walks the node.
     * @param _v the visitor
     * @throws QueryException if the visitor fails
     */
    void visit(DomVisitor _v) throws QueryException;
}

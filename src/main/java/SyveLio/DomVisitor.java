package SyveLio;

/**
 * Walks the script document object model.
 */
public interface DomVisitor {

    /**
     * Visits a node by its tag name.
     * @param _tag the tag name
     * @throws QueryException to stop the walk
     */
    void visitTag(String _tag) throws QueryException;
}

package SyveLio;

/**
 * Gives access to the items of a query node.
 */
public class QueryNodeWrapper {

    private final QueryNode node;

    /**
     * Wraps a node.
     * @param _node the node
     */
    public QueryNodeWrapper(QueryNode _node) {
        node = _node;
    }

    public QueryNode getNode() {
        return node;
    }

    /**
     * Returns the items of the node.
     * @return the items
     */
    public ObjectList getItems() {
        return node.getItems();
    }
}

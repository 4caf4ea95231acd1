package SyveLio;

import java.util.List;

/**
 * A node of a query tree: its items (the select list) and its child nodes.
 */
public interface QueryNode {

    /**
     * Returns the items of the node.
     * @return the items, never null
     */
    ObjectList getItems();

    /**
     * Returns the child nodes.
     * @return the children, never null
     */
    List<QueryNode> getChildren();
}

package SyveLio;

import java.util.Vector;

/**
 * A loop of an EDI schema: an ordered list of segments and nested loops.
 */
public class EdiGroup extends SchemaNode
{
    /**
     * Appends a child node.
     * @param _node the segment or loop to add
     */
    public void addNode(SchemaNode _node)
    {
        nodes.add(_node);
    }

    /**
     * Gets a child node.
     * @param _index the 0-based index
     * @return the node
     */
    public SchemaNode getNode(int _index)
    {
        return (SchemaNode)nodes.get(_index);
    }

    /**
     * Gets the number of child nodes.
     * @return the count
     */
    public int getNodeCount()
    {
        return nodes.size();
    }

    private Vector nodes = new Vector();
}

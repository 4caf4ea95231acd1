package SyveLio;

import java.util.Vector;

/**
 * A loop of a SEF transaction set: its id (the first segment's code when the file gives none)
 * and its body of SegmentDefinition and GroupDefinition nodes.
 */
public class GroupDefinition
{
    /**
     * Creates a loop definition.
     * @param _name the loop id
     * @param _body the segments and nested loops in order
     */
    public GroupDefinition(String _name, Vector _body)
    {
        name = _name;
        body = _body;
    }

    /**
     * Gets the loop id.
     * @return the id
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the segments and nested loops in order.
     * @return the body nodes
     */
    public Vector getBody()
    {
        return body;
    }

    private String name;
    private Vector body;
}

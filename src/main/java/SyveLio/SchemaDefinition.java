package SyveLio;

import java.util.Vector;

/**
 * One transaction set or message of a SEF document: its id, the version of its standard and its
 * body of SegmentDefinition and GroupDefinition nodes.
 */
public class SchemaDefinition
{
    /**
     * Creates a definition.
     * @param _name the transaction set id
     * @param _version the version of the standard, such as "4010"
     * @param _body the segments and loops in order
     */
    public SchemaDefinition(String _name, String _version, Vector _body)
    {
        name = _name;
        version = _version;
        body = _body;
    }

    /**
     * Gets the transaction set id.
     * @return the id
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the version of the standard.
     * @return the version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Gets the segments and loops in order.
     * @return the body nodes
     */
    public Vector getBody()
    {
        return body;
    }

    private String name;
    private String version;
    private Vector body;
}

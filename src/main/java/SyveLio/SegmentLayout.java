package SyveLio;

import java.util.Vector;

/**
 * The layout of a segment from the .SEGS section: its element references in order (repeated
 * groups expanded), its relational conditions and its mask strings (mask 1 first).
 */
public class SegmentLayout
{
    /**
     * Gets the element references.
     * @return the ElementReference list
     */
    public Vector getElements()
    {
        return elements;
    }

    /**
     * Gets the relational conditions.
     * @return the ReferenceDefinition list
     */
    public Vector getReferences()
    {
        return references;
    }

    /**
     * Gets the mask strings.
     * @return the masks, mask 1 first
     */
    public Vector getCodes()
    {
        return codes;
    }

    private Vector elements = new Vector();
    private Vector references = new Vector();
    private Vector codes = new Vector();
}

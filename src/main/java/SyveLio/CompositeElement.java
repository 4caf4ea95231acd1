package SyveLio;

import java.util.Vector;

/**
 * A composite element of a schema: its sub-elements and the relational conditions between them.
 */
public class CompositeElement extends EdiElement
{
    /**
     * Returns 2, the kind of composites.
     * @return 2
     */
    public int getKind()
    {
        return 2;
    }

    /**
     * Appends a sub-element.
     * @param _element the sub-element
     */
    public void addElement(SimpleElement _element)
    {
        elements.add(_element);
    }

    /**
     * Gets a sub-element.
     * @param _index the 0-based index
     * @return the sub-element
     */
    public EdiElement getElement(int _index)
    {
        return (EdiElement)elements.get(_index);
    }

    /**
     * Gets the number of sub-elements.
     * @return the count
     */
    public int getElementCount()
    {
        return elements.size();
    }

    /**
     * Appends a relational condition between sub-elements.
     * @param _reference the condition
     */
    public void addReference(ReferenceNode _reference)
    {
        references.add(_reference);
    }

    /**
     * Gets the relational conditions.
     * @return the conditions, as ReferenceNode
     */
    public Vector getReferences()
    {
        return references;
    }

    private Vector elements = new Vector();
    private Vector references = new Vector();
}

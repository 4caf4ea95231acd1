package SyveLio;

import java.util.Vector;

/**
 * A schema node with a segment code, occurrence bounds, elements and the relational conditions
 * between them. Subclasses write themselves as XML.
 */
public abstract class SchemaElement extends SchemaNode
{
    /**
     * Gets the segment code, such as "N1".
     * @return the code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Sets the segment code.
     * @param _code the code
     */
    public void setCode(String _code)
    {
        code = _code;
    }

    /**
     * Gets the value written for this element; the code by default.
     * @return the value
     */
    public String getValue()
    {
        return code;
    }

    /**
     * Gets the minimum number of occurrences.
     * @return the minimum
     */
    public int getMinOccurs()
    {
        return minOccurs;
    }

    /**
     * Sets the minimum number of occurrences.
     * @param _minOccurs the minimum
     */
    public void setMinOccurs(int _minOccurs)
    {
        minOccurs = _minOccurs;
    }

    /**
     * Gets the maximum number of occurrences, which is the max use; -1 means no limit.
     * @return the maximum
     */
    public int getMaxOccurs()
    {
        return getMaxUse();
    }

    /**
     * Appends an element.
     * @param _element the simple or composite element
     */
    public void addElement(EdiElement _element)
    {
        elements.add(_element);
    }

    /**
     * Gets an element.
     * @param _index the 0-based index
     * @return the element
     */
    public EdiElement getElement(int _index)
    {
        return (EdiElement)elements.get(_index);
    }

    /**
     * Gets the number of elements.
     * @return the count
     */
    public int getElementCount()
    {
        return elements.size();
    }

    /**
     * Appends a relational condition between elements.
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

    /**
     * Writes this element as XML.
     * @return the XML node
     */
    public abstract XmlNode toXml();

    private String code = "";
    private int minOccurs = 0;
    private Vector elements = new Vector();
    private Vector references = new Vector();
}

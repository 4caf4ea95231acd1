package SyveLio;

/**
 * An item of a SegmentElement: a field or a flag, with a tag, a name and an occurrence
 * (0 marks a required item, 1 an optional one).
 */
public abstract class SegmentItem
{
    /**
     * Gets the tag.
     * @return the tag
     */
    public String getTag()
    {
        return tag;
    }

    /**
     * Sets the tag.
     * @param _tag the tag
     */
    public void setTag(String _tag)
    {
        tag = _tag;
    }

    /**
     * Gets the name.
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name.
     * @param _name the name
     */
    public void setName(String _name)
    {
        name = _name;
    }

    /**
     * Gets the occurrence: 0 for a required item, 1 for an optional one.
     * @return the occurrence
     */
    public int getOccurrence()
    {
        return occurrence;
    }

    /**
     * Sets the occurrence.
     * @param _occurrence 0 for required, 1 for optional
     */
    public void setOccurrence(int _occurrence)
    {
        occurrence = _occurrence;
    }

    /**
     * Gets the number of characters the item takes in the segment.
     * @return the length
     */
    public abstract int getLength();

    /**
     * Writes the item as XML.
     * @return the XML node
     */
    public abstract XmlNode toXml();

    private String tag = "";
    private String name = "";
    private int occurrence = 1;
}

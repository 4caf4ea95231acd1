package SyveLio;

import java.util.Vector;

/**
 * A data field of a SegmentElement, with its minimum and maximum lengths and its precision.
 * It takes its maximum length in the segment.
 */
public class FieldItem extends SegmentItem
{
    /**
     * Sets the minimum length.
     * @param _minLength the minimum length
     */
    public void setMinLength(int _minLength)
    {
        minLength = _minLength;
    }

    /**
     * Sets the maximum length.
     * @param _maxLength the maximum length
     */
    public void setMaxLength(int _maxLength)
    {
        maxLength = _maxLength;
    }

    /**
     * Sets the number of decimal places.
     * @param _precision the precision
     */
    public void setPrecision(int _precision)
    {
        precision = _precision;
    }

    /**
     * Returns the maximum length.
     * @return the length
     */
    public int getLength()
    {
        return maxLength;
    }

    /**
     * Writes the field as a "field" element.
     * @return the XML node
     */
    public XmlNode toXml()
    {
        Vector attrs = new Vector();
        attrs.add(XmlNodes.attribute("tag", getTag()));
        attrs.add(XmlNodes.attribute("name", getName()));
        attrs.add(XmlNodes.attribute("minLength", minLength));
        attrs.add(XmlNodes.attribute("maxLength", maxLength));
        attrs.add(XmlNodes.attribute("precision", precision));
        attrs.add(XmlNodes.attribute("occurrence", getOccurrence()));
        return XmlNodes.element("field", attrs, "");
    }

    private int minLength = 0;
    private int maxLength = 0;
    private int precision = 0;
}

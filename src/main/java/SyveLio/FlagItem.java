package SyveLio;

import java.util.Vector;

/**
 * A one-character flag of a SegmentElement.
 */
public class FlagItem extends SegmentItem
{
    /**
     * Returns 1, the width of a flag.
     * @return 1
     */
    public int getLength()
    {
        return 1;
    }

    /**
     * Writes the flag as a "flag" element.
     * @return the XML node
     */
    public XmlNode toXml()
    {
        Vector attrs = new Vector();
        attrs.add(XmlNodes.attribute("tag", getTag()));
        attrs.add(XmlNodes.attribute("name", getName()));
        attrs.add(XmlNodes.attribute("occurrence", getOccurrence()));
        return XmlNodes.element("flag", attrs, "");
    }
}

package SyveLio;

import java.util.Vector;

/**
 * Factory of XmlNode attributes and elements.
 */
public class XmlNodes
{
    private XmlNodes()
    {
    }

    /**
     * Makes an attribute node.
     * @param _name the attribute name
     * @param _value the value, written with String.valueOf
     * @return the attribute
     */
    public static XmlNode attribute(String _name, Object _value)
    {
        return new XmlNode(_name, String.valueOf(_value), true);
    }

    /**
     * Makes an element node.
     * @param _name the element name
     * @param _attrs the attribute nodes, in order
     * @param _text the text content
     * @return the element
     */
    public static XmlNode element(String _name, Vector _attrs, String _text)
    {
        XmlNode node = new XmlNode(_name, _text, false);
        for(int i = 0; i < _attrs.size(); i++)
            node.addAttribute((XmlNode)_attrs.get(i));
        return node;
    }
}

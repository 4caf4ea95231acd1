package SyveLio;

import java.util.Vector;

/**
 * A small XML tree node: an element with attributes, text and child elements, or an attribute.
 * toString gives the XML text.
 */
public class XmlNode
{
    /**
     * Creates a node.
     * @param _name the element or attribute name
     * @param _value the text of the element, or the attribute value
     * @param _attribute true for an attribute node
     */
    public XmlNode(String _name, String _value, boolean _attribute)
    {
        name = _name;
        value = _value == null ? "" : _value;
        attribute = _attribute;
    }

    /**
     * Adds an attribute node.
     * @param _attr the attribute
     */
    public void addAttribute(XmlNode _attr)
    {
        attributes.add(_attr);
    }

    /**
     * Appends a child element.
     * @param _child the child
     */
    public void addChild(XmlNode _child)
    {
        children.add(_child);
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
     * Gets the XML text of the node: name="value" for an attribute, the element markup otherwise.
     * @return the XML text
     */
    public String toString()
    {
        if(attribute)
            return name + "=\"" + escape(value) + "\"";
        StringBuilder sb = new StringBuilder("<").append(name);
        for(int i = 0; i < attributes.size(); i++)
            sb.append(' ').append(attributes.get(i));
        if(value.length() == 0 && children.size() == 0)
            return sb.append("/>").toString();
        sb.append('>').append(escape(value));
        for(int i = 0; i < children.size(); i++)
            sb.append(children.get(i));
        return sb.append("</").append(name).append('>').toString();
    }

    private static String escape(String _text)
    {
        return _text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String name;
    private String value;
    private boolean attribute;
    private Vector attributes = new Vector();
    private Vector children = new Vector();
}

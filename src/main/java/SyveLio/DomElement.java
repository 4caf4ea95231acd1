package SyveLio;

import java.util.Vector;

/**
 * An element of a script document: its tag, its parent and children, its location in the script
 * and the script node made from it.
 */
public class DomElement {

    private String tag;

    private DomElement parent;

    private Vector children = new Vector();

    /** The script node made from this element, or null. */
    public Object node;

    /** Where the element stands in the script, such as "script.rsb:12". */
    public String location;

    /**
     * Creates an element and adds it to the children of its parent.
     * @param _tag the tag, such as "rsb:try"
     * @param _parent the parent element, or null for a root
     */
    public DomElement(String _tag, DomElement _parent) {
        this.tag = _tag;
        this.parent = _parent;
        if(_parent != null) {
            _parent.children.addElement(this);
        }
    }

    /**
     * Returns the tag.
     * @return the tag as written, with its prefix
     */
    public String getTag() {
        return tag;
    }

    /**
     * Returns the name of the element.
     * @return the tag without its prefix
     */
    public String getName() {
        return tag.substring(tag.indexOf(':') + 1);
    }

    /**
     * Returns the parent.
     * @return the parent, or null for a root
     */
    public DomElement getParent() {
        return parent;
    }

    /**
     * Returns the children.
     * @return the child elements in document order
     */
    public Vector getChildren() {
        return children;
    }
}

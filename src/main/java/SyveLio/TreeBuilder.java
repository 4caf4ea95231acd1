package SyveLio;

/**
 * Builds a document tree from the script nodes that visit it: each added element goes under the
 * element open at that time and stays open until it is closed.
 */
public class TreeBuilder implements DomVisitor {

    private DomElement root;

    private DomElement current;

    /**
     * Creates a builder.
     * @param _root the tag of the root element
     */
    public TreeBuilder(String _root) {
        this.root = new DomElement(_root, null);
        this.current = root;
    }

    /**
     * Adds an element under the open element and opens it.
     * @param _name the tag of the element
     * @return this builder, whose close() ends the element
     */
    public TreeBuilder addElement(String _name) {
        current = new DomElement(_name, current);
        return this;
    }

    /**
     * Ends the open element; the root stays open.
     */
    public void close() {
        if(current != root) {
            current = current.getParent();
        }
    }

    /**
     * Adds an empty element.
     * @param _tag the tag of the element
     */
    @Override
    public void visitTag(String _tag) {
        addElement(_tag).close();
    }

    /**
     * Returns the tree built.
     * @return the root element
     */
    public DomElement getRoot() {
        return root;
    }
}

package SyveLio;

import java.util.Enumeration;

/**
 * This class implements a Finally node in the document object model.
 */
public class FinallyNode implements ScriptNode {

    /** The tag names of the Finally element */
    static final TagName TAG = new TagName("finally", "rsb:finally", "api:finally", "arc:finally");

    /** The name of this node. */
    private String name = null;

    /** The element which creates this node. */
    private DomElement element;

    /**
     * Creates a Finally node.
     *
     * @param _e The element being wrapped.
     * @throws ScriptParseException Thrown if the parent of the element does not allow a finally child.
     */
    public FinallyNode(DomElement _e) throws ScriptParseException {
    	this.element = _e;
    	// The node name is resolved from the element's tag through TAG.
    	name = TAG.resolve(this.element);
    	// The parent is checked before the tag test below dereferences it.
    	ElementChecks.checkParent(element.getParent());
    	// Only try, call, script block and each parents accept a finally child. Anything else
    	// fails at parse time.
    	if (!TryNode.TAG.matches(element.getParent().getTag())
    			&& !CallNode.TAG.matches(element.getParent().getTag())
    			&& !ScriptBlockNode.TAG.matches(element.getParent().getTag())
    			&& !EachNode.TAG.matches(element.getParent().getTag())) {
    	    throw new ScriptParseException(getName(), getName() + " is not allowed as a child of " +
    				element.getParent().getName() + ".", element);
    	}
    }

    @Override
    public void accept(ExecutionVisitor _v) throws QueryException {
        // The location is set before enter, so a failure is reported at this element.
        _v.setLocation(element.location);
        _v.enter(this);
        try {
	        Enumeration children = element.getChildren().elements();
	        DomElement child;
	        while (children.hasMoreElements()) {
	        	child = ((DomElement) children.nextElement());
	        	ScriptNode node = ((ScriptNode) child.node);
	        	// Children without a script node are skipped.
	        	if(node != null) {
	        	    node.accept(_v);
	        	}
	        }
        } catch(QueryException ae) {
		    // Notify the visitor
	        _v.fail(this, ae);
	        // Rethrow the exception
	        throw ae;
		} finally {
		    // Runs on every exit. Only a QueryException is passed to fail first; other exceptions
		    // reach only leave.
		    _v.leave(this);
		}
	}

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void visit(DomVisitor _v) throws QueryException {
		// A TreeBuilder receives this element and then its children recursively. Any other visitor
		// sees just the tag name.
		if (_v instanceof TreeBuilder) {
	        // Add this node's element
            ((TreeBuilder) _v).addElement(getName()).close();
	        // And visit its children.
            Enumeration children = element.getChildren().elements();
	        DomElement child;
	        while (children.hasMoreElements()) {
	        	child = ((DomElement) children.nextElement());
	        	ScriptNode node = ((ScriptNode) child.node);
	        	if(node != null) {
	        	    node.visit(_v);
	        	}
	        }
		} else {
			_v.visitTag(getName());
		}
	}

}

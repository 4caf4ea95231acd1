package SyveLio;

/**
 * Error in the structure of a script, found while its document is parsed.
 */
public class ScriptParseException extends QueryException {

    /** The element at fault, or null. */
    private DomElement element;

    /**
     * Creates the exception.
     * @param _name the name of the node at fault
     * @param _message the message
     * @param _element the element at fault, or null
     */
    public ScriptParseException(String _name, String _message, DomElement _element) {
        super(_name, _message);
        this.element = _element;
    }

    /**
     * Returns the element at fault.
     * @return the element, or null
     */
    public DomElement getElement() {
        return element;
    }
}

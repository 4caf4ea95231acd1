package SyveLio;

/**
 * Checks shared by the script nodes while the document is parsed.
 */
public final class ElementChecks {

    private ElementChecks() {
    }

    /**
     * Checks that an element has a parent.
     * @param _parent the parent of the element
     * @throws ScriptParseException if there is none
     */
    public static void checkParent(DomElement _parent) throws ScriptParseException {
        if(_parent == null) {
            throw new ScriptParseException("", "The element must have a parent element.", null);
        }
    }
}

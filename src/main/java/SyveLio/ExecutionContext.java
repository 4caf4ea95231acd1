package SyveLio;

/**
 * The context a statement runs in.
 */
public class ExecutionContext {

    /** The enclosing context, null at the top. */
    private ExecutionContext parent;

    /**
     * Creates a context.
     * @param _parent the enclosing context, or null
     */
    public ExecutionContext(ExecutionContext _parent) {
        this.parent = _parent;
    }

    /**
     * Returns the enclosing context.
     * @return the parent, or null at the top
     */
    public ExecutionContext getParent() {
        return parent;
    }
}

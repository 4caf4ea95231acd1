package SyveLio;

/**
 * Wraps an object; its node factory is made once by {@link #createFactory()}.
 */
public abstract class WrapperBase {

    private final WrapperBase parent;
    private final Object wrapped;
    private NodeFactory factory;

    /**
     * Wraps an object.
     * @param _parent the enclosing wrapper, or null
     * @param _wrapped the wrapped object
     */
    protected WrapperBase(WrapperBase _parent, Object _wrapped) {
        parent = _parent;
        wrapped = _wrapped;
    }

    public WrapperBase getParent() {
        return parent;
    }

    public Object getWrapped() {
        return wrapped;
    }

    /**
     * Returns the node factory, made on first use.
     * @return the factory
     */
    public synchronized NodeFactory getFactory() {
        if (factory == null) {
            factory = createFactory();
        }
        return factory;
    }

    /**
     * Makes the node factory of this wrapper.
     * @return the factory
     */
    protected abstract NodeFactory createFactory();
}

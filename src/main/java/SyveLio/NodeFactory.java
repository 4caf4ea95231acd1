package SyveLio;

/**
 * Creates the nodes of a wrapped object; each factory is bound to its wrapper.
 */
public interface NodeFactory {

    /**
     * Returns the wrapper the factory is bound to.
     * @return the wrapper, or null
     */
    WrapperBase getWrapper();
}

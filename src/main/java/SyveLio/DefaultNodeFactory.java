package SyveLio;

/**
 * The node factory of a wrapper.
 */
public class DefaultNodeFactory implements NodeFactory {

    private final boolean standalone;
    private final WrapperBase wrapper;

    /**
     * Creates a factory.
     * @param _standalone true when the factory is used without its wrapper
     * @param _wrapper the wrapper the factory is bound to
     */
    public DefaultNodeFactory(boolean _standalone, WrapperBase _wrapper) {
        standalone = _standalone;
        wrapper = _wrapper;
    }

    public boolean isStandalone() {
        return standalone;
    }

    @Override
    public WrapperBase getWrapper() {
        return wrapper;
    }
}

package SyveLio;

/**
 * Wrapper around an object that supplies the source.
 */
class SourceWrapper extends WrapperBase {
    /**
     * Constructs an instance that wraps around the given object.
     *
     * @param _p The wrapped object.
     */
    public SourceWrapper(Object _p) {
        // Wraps the object with a null first argument.
        super(null, _p);
    }

    @Override
    protected NodeFactory createFactory() {
        // Each factory is bound to this wrapper.
        return new DefaultNodeFactory(false, this);
    }
}

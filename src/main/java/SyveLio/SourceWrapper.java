package SyveLio;

/**
 * Wrapper around an object that supplies the source.
 */
class SourceWrapper extends WrapperBase {
    /**
     * Constructs an instance that wraps around the given object.
     *
     * @param _wrapped The wrapped object.
     */
    public SourceWrapper(Object _wrapped) {
        // Wraps the object with a null first argument.
        super(null, _wrapped);
    }

    @Override
    protected NodeFactory createFactory() {
        // Each factory is bound to this wrapper.
        return new DefaultNodeFactory(false, this);
    }
}

package SyveLio;

/**
 * An explicitly tagged element: a context tag such as [0] holding one inner element.
 * @param <T> the type of the inner element
 */
class TaggedElement<T extends Asn1Element> extends DerElement {

    /** The element held. */
    public T inner;

    /**
     * Creates a tagged element.
     * @param _tag the context tag, such as 0xA0
     * @param _inner the inner element to read into
     */
    public TaggedElement(int _tag, T _inner) {
        super(_tag);
        this.inner = _inner;
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        inner.decode(_reader);
    }

    @Override
    protected void writeContents(DerOutput _out) throws EncodingException {
        inner.write(_out);
    }
}

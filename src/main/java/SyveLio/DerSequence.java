package SyveLio;

import java.util.Vector;
import java.util.function.Supplier;

/**
 * A constructed DER element (SEQUENCE, SET or a tagged list) holding sub-elements. While reading,
 * each sub-element is made by {@link #createSubElement}.
 */
class DerSequence extends DerElement {

    /** The sub-elements. */
    protected Vector elements = new Vector();

    /** Makes the sub-elements read, null for plain elements. */
    private Supplier<Asn1Element> factory = null;

    /**
     * Creates a SEQUENCE.
     */
    public DerSequence() {
        super(0x30);
    }

    /**
     * Creates a list of sub-elements of one type.
     * @param _tag the tag
     * @param _factory makes the sub-elements read
     */
    public DerSequence(int _tag, Supplier<Asn1Element> _factory) {
        super(_tag);
        this.factory = _factory;
    }

    /**
     * Makes a sub-element to read into.
     * @return the new element
     */
    protected Asn1Element createSubElement() {
        return factory == null ? new Asn1Element() : factory.get();
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        elements.clear();
        while (_reader.hasMore()) {
            Asn1Element e = createSubElement();
            e.decode(_reader);
            elements.add(e);
        }
    }

    @Override
    protected void writeContents(DerOutput _out) throws EncodingException {
        for (int i = 0; i < elements.size(); i++) {
            ((Asn1Element) elements.get(i)).write(_out);
        }
    }

    /**
     * Returns the number of sub-elements.
     * @return the count
     */
    public int count() {
        return elements.size();
    }

    /**
     * Returns a sub-element.
     * @param _index its index
     * @return the element
     */
    public Asn1Element get(int _index) {
        return (Asn1Element) elements.get(_index);
    }
}

package SyveLio;

/**
 * A SEQUENCE of constructed elements as the sequence writers name it; sub-elements read are made
 * by {@link #createElement}.
 */
class SequenceWriter extends DerSequence {

    /**
     * Makes a sub-element to read into.
     * @return the new element
     */
    protected SequenceElement createElement() {
        return new SequenceElement();
    }

    @Override
    protected Asn1Element createSubElement() {
        return createElement();
    }
}

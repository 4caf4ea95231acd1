package SyveLio;

/**
 * The DER element as the writers name it (ExtKeyUsage and its KeyPurposeId); all reading and
 * writing is in {@link Asn1Element}.
 */
class DerElement extends Asn1Element {

    /**
     * Creates an element with a tag.
     * @param _tag the tag
     */
    public DerElement(int _tag) {
        super(_tag);
    }
}

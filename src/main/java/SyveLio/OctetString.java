package SyveLio;

/**
 * An OCTET STRING element.
 */
class OctetString extends DerElement {

    /**
     * Creates an octet string element.
     */
    public OctetString() {
        super(4);
    }
}

package SyveLio;

/**
 * Attribute: SEQUENCE { type OID, values SET OF ANY }, such as a signed attribute.
 */
class Attribute extends DerElement {

    /** The attribute type. */
    public ObjectIdentifier type = new ObjectIdentifier();

    /** The values. */
    public AttributeValues values = new AttributeValues();

    /**
     * Creates an empty attribute.
     */
    public Attribute() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        type.decode(_reader);
        values.decode(_reader);
    }
}

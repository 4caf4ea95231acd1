package SyveLio;

/**
 * AttributeTypeAndValue of a name: SEQUENCE { type OID, value ANY }, such as CN and a UTF8String.
 */
class AttributeTypeAndValue extends DerElement {

    /** The attribute type. */
    public ObjectIdentifier type = new ObjectIdentifier();

    /** The value; its tag tells the string type. */
    public Asn1Element value = new Asn1Element();

    /**
     * Creates an empty pair.
     */
    public AttributeTypeAndValue() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        type.decode(_reader);
        value.decode(_reader);
    }

    @Override
    protected void writeContents(DerOutput _out) throws EncodingException {
        type.write(_out);
        value.write(_out);
    }
}

package SyveLio;

/**
 * ContentInfo: SEQUENCE { contentType OID, content [0] EXPLICIT OPTIONAL }. The content of
 * signed data (1.2.840.113549.1.7.2) is read as {@link SignedData}, other content as an
 * {@link OctetString}.
 */
class ContentInfo extends DerElement {

    /** The content type. */
    public ObjectIdentifier contentType = new ObjectIdentifier();

    /** The content, null when absent. */
    public Asn1Element content = null;

    /**
     * Creates an empty content info.
     */
    public ContentInfo() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        contentType.decode(_reader);
        if (_reader.peekTag() == 0xA0) {
            content = contentType.id.equals("1.2.840.113549.1.7.2") ? new SignedData() : new OctetString();
            new TaggedElement<Asn1Element>(0xA0, content).decode(_reader);
        }
    }
}

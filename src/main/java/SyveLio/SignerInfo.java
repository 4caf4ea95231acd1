package SyveLio;

/**
 * SignerInfo of a SignedData (RFC 5652). The signer is named by issuerAndSerialNumber or by
 * subjectKeyIdentifier [0]; the one not used stays empty.
 */
class SignerInfo extends DerElement {

    /** The version. */
    public Asn1Integer version = new Asn1Integer();

    /** The signer's issuer and serial number. */
    public IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber();

    /** The signer's subject key identifier. */
    public Asn1Element subjectKeyIdentifier = new Asn1Element(0x80);

    /** The digest algorithm. */
    public AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier();

    /** The signed attributes [0], optional. */
    public DerSequence signedAttributes = new DerSequence(0xA0, Attribute::new);

    /** The signature algorithm. */
    public AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();

    /** The signature. */
    public OctetString signature = new OctetString();

    /** The unsigned attributes [1], optional. */
    public DerSequence unsignedAttributes = new DerSequence(0xA1, Attribute::new);

    /**
     * Creates an empty signer info.
     */
    public SignerInfo() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        version.decode(_reader);
        if (_reader.peekTag() == 0x80) {
            subjectKeyIdentifier.decode(_reader);
        } else {
            issuerAndSerialNumber.decode(_reader);
        }
        digestAlgorithm.decode(_reader);
        signedAttributes.decodeOptional(_reader, 0xA0);
        signatureAlgorithm.decode(_reader);
        signature.decode(_reader);
        unsignedAttributes.decodeOptional(_reader, 0xA1);
    }
}

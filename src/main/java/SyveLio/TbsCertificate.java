package SyveLio;

/**
 * TBSCertificate, the signed part of an X.509 certificate.
 */
class TbsCertificate extends DerElement {

    /** The version [0] (0 for v1, 2 for v3). */
    public TaggedElement<Asn1Integer> version = new TaggedElement<Asn1Integer>(0xA0, new Asn1Integer());

    /** The serial number. */
    public Asn1Integer serialNumber = new Asn1Integer();

    /** The signature algorithm. */
    public AlgorithmIdentifier signature = new AlgorithmIdentifier();

    /** The issuer. */
    public Name issuer = new Name();

    /** The validity. */
    public Validity validity = new Validity();

    /** The subject. */
    public Name subject = new Name();

    /** The subject public key. */
    public SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo();

    /** The issuer unique id [1], optional. */
    public Asn1Element issuerUniqueId = new Asn1Element(0x81);

    /** The subject unique id [2], optional. */
    public Asn1Element subjectUniqueId = new Asn1Element(0x82);

    /** The extensions [3], optional. */
    public Asn1Element extensions = new Asn1Element(0xA3);

    /**
     * Creates an empty TBSCertificate.
     */
    public TbsCertificate() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        version.decodeOptional(_reader, 0xA0);
        serialNumber.decode(_reader);
        signature.decode(_reader);
        issuer.decode(_reader);
        validity.decode(_reader);
        subject.decode(_reader);
        subjectPublicKeyInfo.decode(_reader);
        issuerUniqueId.decodeOptional(_reader, 0x81);
        subjectUniqueId.decodeOptional(_reader, 0x82);
        extensions.decodeOptional(_reader, 0xA3);
    }
}

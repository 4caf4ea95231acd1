package SyveLio;

/**
 * SignedData (RFC 5652): version, digestAlgorithms, encapContentInfo, certificates [0],
 * crls [1] and signerInfos.
 */
class SignedData extends DerElement {

    /** The version. */
    public Asn1Integer version = new Asn1Integer();

    /** The digest algorithms. */
    public DerSequence digestAlgorithms = new DerSequence(0x31, AlgorithmIdentifier::new);

    /** The encapsulated content, without content when the signature is detached. */
    public ContentInfo encapContentInfo = new ContentInfo();

    /** The certificates [0], empty when absent. */
    public DerSequence certificates = new DerSequence(0xA0, CertificateChoice::new);

    /** The revocation lists [1], optional. */
    public Asn1Element crls = new Asn1Element(0xA1);

    /** The signer infos. */
    public DerSequence signerInfos = new DerSequence(0x31, SignerInfo::new);

    /**
     * Creates an empty SignedData.
     */
    public SignedData() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        version.decode(_reader);
        digestAlgorithms.decode(_reader);
        encapContentInfo.decode(_reader);
        certificates.decodeOptional(_reader, 0xA0);
        crls.decodeOptional(_reader, 0xA1);
        signerInfos.decode(_reader);
    }
}

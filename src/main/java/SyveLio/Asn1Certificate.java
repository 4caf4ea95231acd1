package SyveLio;

/**
 * An X.509 certificate: SEQUENCE { tbsCertificate, signatureAlgorithm, signature }.
 */
class Asn1Certificate extends DerElement {

    /** The signed part. */
    public TbsCertificate tbsCertificate = new TbsCertificate();

    /** The algorithm the issuer signed with. */
    public AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();

    /** The issuer's signature. */
    public BitString signature = new BitString();

    /**
     * Creates an empty certificate.
     */
    public Asn1Certificate() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        tbsCertificate.decode(_reader);
        signatureAlgorithm.decode(_reader);
        signature.decode(_reader);
    }
}

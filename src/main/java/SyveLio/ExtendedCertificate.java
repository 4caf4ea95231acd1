package SyveLio;

/**
 * ExtendedCertificate (PKCS #6): SEQUENCE { info, signatureAlgorithm, signature }.
 */
class ExtendedCertificate extends DerElement {

    /** The signed part. */
    public ExtendedCertificateInfo info = new ExtendedCertificateInfo();

    /** The signature algorithm. */
    public AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();

    /** The signature. */
    public BitString signature = new BitString();

    /**
     * Creates an empty extended certificate.
     */
    public ExtendedCertificate() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        info.decode(_reader);
        signatureAlgorithm.decode(_reader);
        signature.decode(_reader);
    }
}

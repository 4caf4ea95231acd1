package SyveLio;

/**
 * SubjectPublicKeyInfo: SEQUENCE { algorithm, subjectPublicKey BIT STRING }. The key of an RSA
 * certificate is read as an {@link RsaPublicKey}.
 */
class SubjectPublicKeyInfo extends DerElement {

    /** The key algorithm. */
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();

    /** The public key bits. */
    public Asn1Element publicKey = new BitString();

    /**
     * Creates an empty key info.
     */
    public SubjectPublicKeyInfo() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        algorithm.decode(_reader);
        publicKey = algorithm.algorithm.id.equals("1.2.840.113549.1.1.1") ? new RsaPublicKey() : new BitString();
        publicKey.decode(_reader);
    }
}

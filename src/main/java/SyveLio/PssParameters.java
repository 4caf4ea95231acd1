package SyveLio;

/**
 * RSASSA-PSS-params (RFC 4055): hashAlgorithm [0], maskGenAlgorithm [1], saltLength [2], with
 * their defaults SHA-1, MGF1 and 20.
 */
class PssParameters extends DerElement {

    /** The hash algorithm. */
    public AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();

    /** The mask generation algorithm. */
    public TaggedElement<AlgorithmIdentifier> maskGenAlgorithm = new TaggedElement<AlgorithmIdentifier>(0xA1, new AlgorithmIdentifier());

    /** The salt length. */
    public Asn1Integer saltLength = new Asn1Integer();

    /**
     * Creates the parameters with their defaults.
     */
    public PssParameters() {
        super(0x30);
        hashAlgorithm.algorithm.id = "1.3.14.3.2.26";
        maskGenAlgorithm.inner.algorithm.id = "1.2.840.113549.1.1.8";
        saltLength.value = 20;
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        while (_reader.hasMore()) {
            int t = _reader.peekTag();
            if (t == 0xA0) {
                new TaggedElement<AlgorithmIdentifier>(t, hashAlgorithm).decode(_reader);
            } else if (t == 0xA1) {
                maskGenAlgorithm.decode(_reader);
            } else if (t == 0xA2) {
                new TaggedElement<Asn1Integer>(t, saltLength).decode(_reader);
            } else {
                new Asn1Element().decode(_reader);
            }
        }
    }
}

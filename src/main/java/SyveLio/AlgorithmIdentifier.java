package SyveLio;

/**
 * AlgorithmIdentifier: SEQUENCE { algorithm OID, parameters ANY OPTIONAL }. The parameters of
 * RSASSA-PSS are read as {@link PssParameters}, those of an EC key as {@link EcAlgorithmParameters}.
 */
class AlgorithmIdentifier extends DerElement {

    /** The algorithm. */
    public ObjectIdentifier algorithm = new ObjectIdentifier();

    /** The parameters, null when absent. */
    public Asn1Element parameters = null;

    /**
     * Creates an algorithm identifier.
     */
    public AlgorithmIdentifier() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        algorithm.decode(_reader);
        if (_reader.hasMore()) {
            if (algorithm.id.equals("1.2.840.113549.1.1.10")) {
                parameters = new PssParameters();
            } else if (algorithm.id.equals("1.2.840.10045.2.1")) {
                parameters = new EcAlgorithmParameters();
            } else {
                parameters = new Asn1Element();
            }
            parameters.decode(_reader);
        }
    }
}

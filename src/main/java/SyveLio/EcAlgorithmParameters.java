package SyveLio;

/**
 * The parameters of an EC public key; only a named curve is read into {@link #curve}.
 */
class EcAlgorithmParameters extends DerElement {

    /** The named curve. */
    public ObjectIdentifier curve = new ObjectIdentifier();

    /**
     * Creates the parameters.
     */
    public EcAlgorithmParameters() {
        super(6);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        if (tag == 6) {
            curve.decode(getEncoded());
        }
    }
}

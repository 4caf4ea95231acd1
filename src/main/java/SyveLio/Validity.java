package SyveLio;

/**
 * Validity of a certificate: SEQUENCE { notBefore, notAfter }.
 */
class Validity extends DerElement {

    /** The start of the validity. */
    public SigningTime notBefore = new SigningTime();

    /** The end of the validity. */
    public SigningTime notAfter = new SigningTime();

    /**
     * Creates an empty validity.
     */
    public Validity() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        notBefore.decode(_reader);
        notAfter.decode(_reader);
    }
}

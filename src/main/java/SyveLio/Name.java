package SyveLio;

/**
 * Name: a CHOICE with only the rdnSequence form.
 */
class Name extends DerElement {

    /** The RDN sequence. */
    public RdnSequence rdnSequence = new RdnSequence();

    /**
     * Creates an empty name.
     */
    public Name() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        rdnSequence.decode(getEncoded());
    }
}

package SyveLio;

/**
 * IssuerAndSerialNumber: SEQUENCE { issuer Name, serialNumber INTEGER }.
 */
class IssuerAndSerialNumber extends DerElement {

    /** The issuer. */
    public Name issuer = new Name();

    /** The serial number. */
    public Asn1Integer serialNumber = new Asn1Integer();

    /**
     * Creates an empty value.
     */
    public IssuerAndSerialNumber() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        issuer.decode(_reader);
        serialNumber.decode(_reader);
    }
}

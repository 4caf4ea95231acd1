package SyveLio;

/**
 * ExtendedCertificateInfo (PKCS #6): SEQUENCE { version, certificate, attributes }.
 */
class ExtendedCertificateInfo extends DerElement {

    /** The version. */
    public Asn1Integer version = new Asn1Integer();

    /** The certificate extended. */
    public Asn1Certificate certificate = new Asn1Certificate();

    /** The attributes (a SET). */
    public Asn1Element attributes = new Asn1Element(0x31);

    /**
     * Creates an empty info.
     */
    public ExtendedCertificateInfo() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        version.decode(_reader);
        certificate.decode(_reader);
        attributes.decode(_reader);
    }
}

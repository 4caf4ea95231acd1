package SyveLio;

/**
 * CertificateChoices of a SignedData: a certificate, an extended certificate [0], or another
 * form (attribute or other certificates), for which both fields stay null.
 */
class CertificateChoice extends DerElement {

    /** The X.509 certificate, or null. */
    public Asn1Certificate certificate = null;

    /** The PKCS #6 extended certificate, or null. */
    public ExtendedCertificate extendedCertificate = null;

    /**
     * Creates an empty choice.
     */
    public CertificateChoice() {
        super(0x30);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        if (tag == 0x30) {
            certificate = new Asn1Certificate();
            certificate.decode(getEncoded());
        } else if (tag == 0xA0) {
            extendedCertificate = new ExtendedCertificate();
            extendedCertificate.decode(getEncoded());
        }
    }
}

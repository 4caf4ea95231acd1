package SyveLio;

/**
 * The subject public key BIT STRING of an RSA key: SEQUENCE { modulus, publicExponent }.
 */
class RsaPublicKey extends BitString {

    /** The modulus. */
    public Asn1Integer modulus = new Asn1Integer();

    /** The public exponent. */
    public Asn1Integer publicExponent = new Asn1Integer();

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        super.decodeContents(_reader);
        Asn1Reader r = new Asn1Reader(contents);
        r.enterSequence();
        modulus.decode(r);
        publicExponent.decode(r);
    }
}

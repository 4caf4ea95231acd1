package SyveLio;

/**
 * An EC public key for {@link CryptoUtil#verifySignature}: the named curve and the encoded point.
 */
class EcPublicKeyParams {

    /** The curve OID. */
    public String curve = "";

    /** The uncompressed point: 04, X, Y. */
    public byte[] point = new byte[0];

    /**
     * Sets the named curve.
     * @param _curve the curve OID element
     */
    public void load(ObjectIdentifier _curve) {
        this.curve = _curve.id;
    }

    /**
     * Sets the public point.
     * @param _point the point as in the certificate's key bits
     */
    public void load(byte[] _point) {
        this.point = _point;
    }
}

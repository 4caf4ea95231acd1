package SyveLio;

/**
 * An RSA public key for {@link CryptoUtil#verifySignature}: unsigned big-endian modulus and exponent.
 */
class RsaKeyParams {

    /** The modulus. */
    public byte[] modulus;

    /** The public exponent. */
    public byte[] exponent;
}

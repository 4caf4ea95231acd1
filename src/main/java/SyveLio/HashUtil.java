package SyveLio;

/**
 * Hashes a whole byte array.
 */
final class HashUtil {

    private HashUtil() {
    }

    /**
     * Hashes data.
     * @param _algorithm the digest name, such as "sha-256" or "sha256"
     * @param _data the data
     * @return the hash
     * @throws CryptoException if the digest is not known
     */
    public static byte[] hash(String _algorithm, byte[] _data) throws CryptoException {
        DigestEngine d = CryptoUtil.createDigest(_algorithm);
        d.complete(_data, 0, _data.length);
        return CryptoUtil.finishDigest(d);
    }
}

package SyveLio;

import java.security.Security;

import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;

/**
 * Base of the digests: data is added with {@link #process} and the hash taken with {@link #finish}.
 * The BCFIPS provider the digests use is registered here, before the first digest is made.
 */
abstract class DigestBase {

    static {
        if(Security.getProvider("BCFIPS") == null) {
            Security.addProvider(new BouncyCastleFipsProvider());
        }
    }

    /** The size of the hash in bits, -1 when unknown. */
    protected int bitLength = -1;

    /**
     * Returns the size of the hash.
     * @return the number of bits, -1 when unknown
     */
    public int getBitLength() {
        return bitLength;
    }

    /**
     * Adds data to the hash.
     * @param _data the data
     * @param _offset the first byte
     * @param _length the number of bytes
     * @throws HashException if the data cannot be hashed
     */
    public void process(byte[] _data, int _offset, int _length) throws HashException {
        update(_data, _offset, _length);
    }

    /**
     * Returns the hash of the data added since the last finish or reset.
     * @return the hash
     * @throws HashException if the hash cannot be computed
     */
    public byte[] finish() throws HashException {
        return digest();
    }

    /**
     * Sets the key of a keyed digest.
     * @param key the key
     * @throws HashException if the key cannot be set now
     */
    public abstract void setKey(byte[] key) throws HashException;

    /**
     * Starts over, dropping the data added.
     * @throws HashException if the digest cannot be made again
     */
    public abstract void reset() throws HashException;

    protected abstract void update(byte[] data, int offset, int length) throws HashException;

    protected abstract byte[] digest() throws HashException;
}

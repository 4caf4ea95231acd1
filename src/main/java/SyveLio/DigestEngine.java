package SyveLio;

import java.security.MessageDigest;

/**
 * A message digest fed in pieces; {@link #complete} computes the hash, which
 * {@link CryptoUtil#finishDigest} then returns.
 */
class DigestEngine {

    /** The JCA digest. */
    private MessageDigest digest;

    /** The hash after complete, null before. */
    private byte[] hash = null;

    /**
     * Creates an engine.
     * @param _digest the JCA digest
     */
    DigestEngine(MessageDigest _digest) {
        this.digest = _digest;
    }

    /**
     * Adds data. A digest writes no output while data is added.
     * @param _in the data
     * @param _inOffset the first byte
     * @param _length the number of bytes
     * @param _out the output buffer (not used)
     * @param _outOffset the output offset (not used)
     * @return the number of output bytes: 0
     */
    public int update(byte[] _in, int _inOffset, int _length, byte[] _out, int _outOffset) {
        digest.update(_in, _inOffset, _length);
        return 0;
    }

    /**
     * Adds the last data and computes the hash.
     * @param _in the data
     * @param _inOffset the first byte
     * @param _length the number of bytes
     */
    public void complete(byte[] _in, int _inOffset, int _length) {
        digest.update(_in, _inOffset, _length);
        hash = digest.digest();
    }

    /**
     * Returns the hash computed by complete.
     * @return the hash, or null
     */
    byte[] getHash() {
        return hash;
    }
}

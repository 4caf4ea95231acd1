package SyveLio;

import java.security.Key;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC digest backed by a JCE Mac from the BCFIPS provider.
 * The key has to be set before hashing begins.
 */

class HmacDigest extends DigestBase
{
    public HmacDigest(String algorithmName) throws HashException {
        this.algorithm = algorithmName;
        this.hashingStarted = false;
        // The bit length is taken from the name suffix, in any case: "HmacSHA256" gives 256.
        this.bitLength = algorithmBits(algorithmName);
        reset();
    }

    @Override
    public void setKey(byte[] key) throws HashException {
        // The key must be set before the first update. After digest or reset it may be changed
        // again.
        if (hashingStarted)
            throw new HashException("Cannot set key once hashing has begun.");
        this.key = new SecretKeySpec(key, this.algorithm);
    }

    @Override
    public void reset() throws HashException {
        try {
            // Each reset makes a fresh BCFIPS Mac. The key is kept and applied at the next update.
            this.mac = Mac.getInstance(this.algorithm, "BCFIPS");
        } catch (Exception ex) {
            throw new HashException(ex.getMessage());
        }
        this.hashingStarted = false;
    }

    @Override
    protected void update(byte[] data, int offset, int length) throws HashException {
        // init is deferred to the first update, so setKey can still be called after construction
        // or reset.
        if (!this.hashingStarted) {
            this.hashingStarted = true;
            try {
                this.mac.init(this.key);
            } catch (Exception ex) {
                throw new HashException(ex.getMessage());
            }
        }
        this.mac.update(data, offset, length);
    }

    @Override
    protected byte[] digest() throws HashException {
        // Clearing the flag makes the next update init the Mac again with the key current at that
        // time.
        this.hashingStarted = false;
        return this.mac.doFinal();
    }

    private static int algorithmBits(String algName) {
        if (StringUtils.isEmpty(algName))
            return -1;
        algName = algName.toLowerCase();

        if (algName.endsWith("sha1"))
            return 160;
        if (algName.endsWith("sha256"))
            return 256;
        if (algName.endsWith("sha224"))
            return 224;
        if (algName.endsWith("sha384"))
            return 384;
        if (algName.endsWith("sha512"))
            return 512;
        if (algName.endsWith("md5"))
            return 128;
        return -1;
    }

    private String algorithm = null; // Need this in providing the key to use.
    private boolean hashingStarted = false; // Guard against adding key late.

    private Mac mac = null;
    private Key key = null;
}

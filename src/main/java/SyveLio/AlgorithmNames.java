package SyveLio;

/**
 * Names of the algorithm OIDs used in signatures and certificates.
 */
final class AlgorithmNames {

    /** OID, standard name, JCA label; digests have their digest name as label. */
    static final String[][] NAMES = {
        { "1.2.840.113549.2.5", "md5", "md5" },
        { "1.3.14.3.2.26", "sha1", "sha1" },
        { "2.16.840.1.101.3.4.2.4", "sha224", "sha-224" },
        { "2.16.840.1.101.3.4.2.1", "sha256", "sha-256" },
        { "2.16.840.1.101.3.4.2.2", "sha384", "sha-384" },
        { "2.16.840.1.101.3.4.2.3", "sha512", "sha-512" },
        { "1.2.840.113549.1.1.1", "rsaEncryption", "RSA" },
        { "1.2.840.113549.1.1.4", "md5WithRSAEncryption", "MD5withRSA" },
        { "1.2.840.113549.1.1.5", "sha1WithRSAEncryption", "SHA1withRSA" },
        { "1.2.840.113549.1.1.8", "mgf1", "MGF1" },
        { "1.2.840.113549.1.1.10", "rsassaPss", "RSASSA-PSS" },
        { "1.2.840.113549.1.1.11", "sha256WithRSAEncryption", "SHA256withRSA" },
        { "1.2.840.113549.1.1.12", "sha384WithRSAEncryption", "SHA384withRSA" },
        { "1.2.840.113549.1.1.13", "sha512WithRSAEncryption", "SHA512withRSA" },
        { "1.2.840.113549.1.1.14", "sha224WithRSAEncryption", "SHA224withRSA" },
        { "1.2.840.10045.2.1", "ecPublicKey", "ECDSA" },
        { "1.2.840.10045.4.1", "ecdsa-with-SHA1", "SHA1withECDSA" },
        { "1.2.840.10045.4.3.1", "ecdsa-with-SHA224", "SHA224withECDSA" },
        { "1.2.840.10045.4.3.2", "ecdsa-with-SHA256", "SHA256withECDSA" },
        { "1.2.840.10045.4.3.3", "ecdsa-with-SHA384", "SHA384withECDSA" },
        { "1.2.840.10045.4.3.4", "ecdsa-with-SHA512", "SHA512withECDSA" },
        { "1.2.840.113549.3.7", "des-ede3-cbc", "DESede" },
        { "1.2.840.113549.3.2", "rc2-cbc", "RC2" },
        { "1.3.14.3.2.7", "des-cbc", "DES" },
        { "2.16.840.1.101.3.4.1.2", "aes128-cbc", "AES128" },
        { "2.16.840.1.101.3.4.1.22", "aes192-cbc", "AES192" },
        { "2.16.840.1.101.3.4.1.42", "aes256-cbc", "AES256" },
    };

    private AlgorithmNames() {
    }

    /**
     * Looks up an OID.
     * @param _oid the OID
     * @param _column 1 for the standard name, 2 for the label
     * @return the name, or null when unknown
     */
    static String lookup(String _oid, int _column) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i][0].equals(_oid)) {
                return NAMES[i][_column];
            }
        }
        return null;
    }

    /**
     * Returns the digest name of a digest OID, as {@link CryptoUtil#createDigest} takes it.
     * @param _oid the OID
     * @return a name such as "sha-256", or the OID when unknown
     */
    public static String digestName(String _oid) {
        String name = lookup(_oid, 2);
        return name == null ? _oid : name;
    }

    /**
     * Returns the hash name of a digest OID.
     * @param _oid the OID
     * @return a name such as "sha256", or the OID when unknown
     */
    public static String hashName(String _oid) {
        return digestName(_oid).replace("-", "");
    }

    /**
     * Returns the standard name of a signature algorithm OID.
     * @param _oid the OID
     * @return a name such as "sha256WithRSAEncryption", or the OID when unknown
     */
    public static String signatureName(String _oid) {
        String name = lookup(_oid, 1);
        return name == null ? _oid : name;
    }
}

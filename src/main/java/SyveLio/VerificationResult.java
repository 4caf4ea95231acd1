package SyveLio;

/**
 * The outcome of a signature check.
 */
class VerificationResult {

    /** The digest algorithm, such as "sha-256". */
    public String digestAlgorithm = "";

    /** The hash of the signed content. */
    public byte[] digest = new byte[0];

    /** The certificate that verified the signature. */
    public CertificateData signerCertificate = null;

    /** The S/MIME capabilities of the signer, names joined by ','. */
    public String capabilities = "";

    /** The signature algorithm name. */
    public String signatureAlgorithm = "";

    /** The signing time, "" when not signed. */
    public String signingTime = "";
}

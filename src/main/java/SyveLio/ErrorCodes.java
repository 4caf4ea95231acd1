package SyveLio;

/**
 * Error codes shared by the components.
 */
public final class ErrorCodes {

    /** MySQL protocol: access denied (error 1045, SQL state 28000); the message is set by withMessage. */
    public static final ServerError ACCESS_DENIED = new ServerError(1045, "28000", "Access denied");

    /** S/MIME: a digest cannot be computed or its algorithm does not match. */
    public static final int DIGEST_FAILURE = 271;

    /** S/MIME: the signature is not valid or not a PKCS #7 signature. */
    public static final int INVALID_SIGNATURE = 272;

    /** S/MIME: the certificate given does not match the signer. */
    public static final int CERTIFICATE_MISMATCH = 273;

    /** S/MIME: no certificate was given or included in the message. */
    public static final int CERTIFICATE_NOT_PROVIDED = 274;

    /** S/MIME: a required property of the signature is missing. */
    public static final int CONSTRAINT_VIOLATION = 275;

    private ErrorCodes() {
    }
}

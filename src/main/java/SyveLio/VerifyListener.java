package SyveLio;

/**
 * The caller's events of a signature check.
 */
interface VerifyListener {

    /**
     * Tells about a signer of the message.
     * @param _issuer the issuer of the signer's certificate
     * @param _serialNumber its serial number in hex
     * @param _subjectKeyId its subject key identifier in hex, "" when not used
     * @param _certificate the matching certificate as Base64 bytes, empty when not found
     */
    void onSigner(String _issuer, String _serialNumber, String _subjectKeyId, byte[] _certificate);

    /**
     * Tells about a problem that does not stop the check.
     * @param _code the error code
     * @param _message the message
     */
    void onWarning(int _code, String _message);
}

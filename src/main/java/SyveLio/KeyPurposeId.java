package SyveLio;

/**
 * A KeyPurposeId of an extended key usage: an OBJECT IDENTIFIER such as 1.3.6.1.5.5.7.3.1 (serverAuth).
 */
class KeyPurposeId extends ObjectIdentifier {
}

package SyveLio;

/**
 * Builds the SASL PLAIN initial response (RFC 4616): authorization identity, user name and
 * password, each separated by a NUL character.
 */
public class SaslPlainEncoder {

    /**
     * Encodes the PLAIN credentials.
     * @param _username the user name
     * @param _password the password
     * @param _authorizationIdentity the identity to act as, or empty
     * @return the response text
     */
    public String encode(String _username, String _password, String _authorizationIdentity) {
        return (_authorizationIdentity == null ? "" : _authorizationIdentity) + "\0" + _username + "\0" + _password;
    }
}

package SyveLio;

import java.util.Vector;

/**
 * The SASL init frame body (descriptor 0x41): the chosen mechanism and its initial response.
 */
public class SaslInitBody extends AmqpBody {

    private String mechanism = "";
    private byte[] initialResponse = null;
    private String hostname = null;

    /** @return the descriptor code 0x41 */
    public long getDescriptor() {
        return 0x41;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.sym(mechanism), AmqpTypes.bin(initialResponse), AmqpTypes.str(hostname) });
    }

    protected void decodeFields(Vector _fields) {
        mechanism = stringField(_fields, 0);
        Object response = field(_fields, 1);
        initialResponse = (response instanceof byte[]) ? (byte[]) response : null;
        hostname = stringField(_fields, 2);
    }

    /** @param _mechanism the mechanism name */
    public void setMechanism(String _mechanism) {
        this.mechanism = _mechanism;
    }

    /** @param _response the initial response */
    public void setInitialResponse(byte[] _response) {
        this.initialResponse = _response;
    }

    /** @param _hostname the host name */
    public void setHostname(String _hostname) {
        this.hostname = _hostname;
    }
}

package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 close performative (descriptor 0x18), ending the connection with an optional error.
 */
public class CloseBody extends AmqpBody {

    private ErrorCondition error = null;

    /** @return the descriptor code 0x18 */
    public long getDescriptor() {
        return 0x18;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { error == null ? null : error.toBytes() });
    }

    protected void decodeFields(Vector _fields) {
        error = ErrorCondition.fromField(_fields, 0);
    }

    /** @return the error, or null */
    public ErrorCondition getError() {
        return error;
    }

    /** @param _error the error, or null */
    public void setError(ErrorCondition _error) {
        this.error = _error;
    }
}

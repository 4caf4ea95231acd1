package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 detach performative (descriptor 0x16).
 */
public class DetachBody extends AmqpBody {

    private long handle = 0;
    private boolean closed = false;
    private ErrorCondition error = null;

    /** @return the descriptor code 0x16 */
    public long getDescriptor() {
        return 0x16;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.uint(handle), AmqpTypes.bool(closed), error == null ? null : error.toBytes() });
    }

    protected void decodeFields(Vector _fields) {
        handle = longField(_fields, 0, 0);
        closed = boolField(_fields, 1);
        error = ErrorCondition.fromField(_fields, 2);
    }

    /** @return the link handle */
    public long getHandle() {
        return handle;
    }

    /** @param _handle the link handle */
    public void setHandle(long _handle) {
        this.handle = _handle;
    }

    /** @param _closed true to close the link, not only detach it */
    public void setClosed(boolean _closed) {
        this.closed = _closed;
    }

    /** @return the error, or null */
    public ErrorCondition getError() {
        return error;
    }
}

package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 disposition performative (descriptor 0x15).
 */
public class DispositionBody extends AmqpBody {

    private boolean receiver = false;
    private long first = 0;
    private long last = -1;
    private boolean settled = false;
    private DispositionState state = null;

    /** @return the descriptor code 0x15 */
    public long getDescriptor() {
        return 0x15;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.bool(receiver), AmqpTypes.uint(first), last < 0 ? null : AmqpTypes.uint(last),
            AmqpTypes.bool(settled), state == null ? null : state.toBytes() });
    }

    protected void decodeFields(Vector _fields) {
        receiver = boolField(_fields, 0);
        first = longField(_fields, 1, 0);
        last = longField(_fields, 2, -1);
        settled = boolField(_fields, 3);
        state = DispositionState.fromValue(field(_fields, 4));
    }

    /** @param _receiver true when the receiver sends this disposition */
    public void setRole(boolean _receiver) {
        this.receiver = _receiver;
    }

    /** @return the first delivery id */
    public long getFirst() {
        return first;
    }

    /** @param _first the first delivery id */
    public void setFirst(long _first) {
        this.first = _first;
    }

    /** @return true when a last delivery id is given */
    public boolean hasLast() {
        return last >= 0;
    }

    /** @return the last delivery id */
    public long getLast() {
        return last;
    }

    /** @return the settled flag */
    public boolean isSettled() {
        return settled;
    }

    /** @param _settled the settled flag */
    public void setSettled(boolean _settled) {
        this.settled = _settled;
    }

    /** @return the delivery state; state -1 when none is given */
    public DispositionState getState() {
        return state == null ? DispositionState.fromValue(null) : state;
    }

    /** @param _state the delivery state */
    public void setState(DispositionState _state) {
        this.state = _state;
    }
}

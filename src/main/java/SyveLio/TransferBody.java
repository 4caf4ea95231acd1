package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 transfer performative (descriptor 0x14); the message bytes follow it in the frame.
 */
public class TransferBody extends AmqpBody {

    private long handle = 0;
    private long deliveryId = -1;
    private byte[] deliveryTag = null;
    private long messageFormat = -1;
    private int settled = -1;
    private boolean more = false;
    private int receiverSettleMode = -1;
    private boolean aborted = false;

    /** @return the descriptor code 0x14 */
    public long getDescriptor() {
        return 0x14;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.uint(handle), deliveryId < 0 ? null : AmqpTypes.uint(deliveryId),
            AmqpTypes.bin(deliveryTag), messageFormat < 0 ? null : AmqpTypes.uint(messageFormat),
            settled < 0 ? null : AmqpTypes.bool(settled == 1), more ? AmqpTypes.bool(true) : null,
            receiverSettleMode < 0 ? null : AmqpTypes.ubyte(receiverSettleMode), null, null,
            aborted ? AmqpTypes.bool(true) : null });
    }

    protected void decodeFields(Vector _fields) {
        handle = longField(_fields, 0, 0);
        deliveryId = longField(_fields, 1, -1);
        Object tag = field(_fields, 2);
        deliveryTag = (tag instanceof byte[]) ? (byte[]) tag : null;
        messageFormat = longField(_fields, 3, -1);
        settled = field(_fields, 4) == null ? -1 : (boolField(_fields, 4) ? 1 : 0);
        more = boolField(_fields, 5);
        receiverSettleMode = (int) longField(_fields, 6, -1);
        aborted = boolField(_fields, 9);
    }

    /** @return the link handle */
    public long getHandle() {
        return handle;
    }

    /** @param _handle the link handle */
    public void setHandle(long _handle) {
        this.handle = _handle;
    }

    /** @return true when the delivery id is given (on the first transfer of a delivery) */
    public boolean hasDeliveryId() {
        return deliveryId >= 0;
    }

    /** @return the delivery id */
    public long getDeliveryId() {
        return deliveryId;
    }

    /** @param _id the delivery id */
    public void setDeliveryId(long _id) {
        this.deliveryId = _id;
    }

    /** @return the delivery tag, or null */
    public byte[] getDeliveryTag() {
        return deliveryTag;
    }

    /** @param _tag the delivery tag */
    public void setDeliveryTag(byte[] _tag) {
        this.deliveryTag = _tag;
    }

    /** @return true when the settled flag is given */
    public boolean hasSettled() {
        return settled >= 0;
    }

    /** @return the settled flag */
    public boolean isSettled() {
        return settled == 1;
    }

    /** @param _settled the settled flag */
    public void setSettled(boolean _settled) {
        this.settled = _settled ? 1 : 0;
    }

    /** @return true when more transfers of the delivery follow */
    public boolean isMore() {
        return more;
    }

    /** @param _more true when more transfers of the delivery follow */
    public void setMore(boolean _more) {
        this.more = _more;
    }

    /** @return the receiver settle mode, 0 when not given */
    public int getReceiverSettleMode() {
        return Math.max(receiverSettleMode, 0);
    }

    /** @param _mode the receiver settle mode */
    public void setReceiverSettleMode(int _mode) {
        this.receiverSettleMode = _mode;
    }

    /** @return true when the delivery is aborted */
    public boolean isAborted() {
        return aborted;
    }

    /** @param _aborted true to abort the delivery */
    public void setAborted(boolean _aborted) {
        this.aborted = _aborted;
    }
}

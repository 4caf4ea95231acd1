package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 attach performative (descriptor 0x12). Absent optional fields are -1.
 */
public class AttachBody extends AmqpBody {

    private String name = "";
    private long handle = 0;
    private boolean receiver = false;
    private int senderSettleMode = -1;
    private int receiverSettleMode = -1;
    private SourceBody source = null;
    private TargetBody target = null;
    private boolean hasTarget = false;
    private long initialDeliveryCount = -1;
    private long maxMessageSize = -1;

    /** @return the descriptor code 0x12 */
    public long getDescriptor() {
        return 0x12;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.str(name), AmqpTypes.uint(handle), AmqpTypes.bool(receiver),
            senderSettleMode < 0 ? null : AmqpTypes.ubyte(senderSettleMode),
            receiverSettleMode < 0 ? null : AmqpTypes.ubyte(receiverSettleMode),
            source == null ? null : source.toBytes(), target == null ? null : target.toBytes(), null, null,
            initialDeliveryCount < 0 ? null : AmqpTypes.uint(initialDeliveryCount),
            maxMessageSize <= 0 ? null : AmqpTypes.ulong(maxMessageSize) });
    }

    protected void decodeFields(Vector _fields) {
        name = stringField(_fields, 0);
        handle = longField(_fields, 1, 0);
        receiver = boolField(_fields, 2);
        senderSettleMode = (int) longField(_fields, 3, -1);
        receiverSettleMode = (int) longField(_fields, 4, -1);
        hasTarget = field(_fields, 6) != null;
        initialDeliveryCount = longField(_fields, 9, -1);
        maxMessageSize = longField(_fields, 10, -1);
    }

    /** @return the link name */
    public String getName() {
        return name;
    }

    /** @param _name the link name */
    public void setName(String _name) {
        this.name = _name;
    }

    /** @return the link handle */
    public long getHandle() {
        return handle;
    }

    /** @param _handle the link handle */
    public void setHandle(long _handle) {
        this.handle = _handle;
    }

    /** @return true when the sender of this attach is the receiver of the link */
    public boolean isReceiver() {
        return receiver;
    }

    /** @param _receiver true for the receiver role */
    public void setRole(boolean _receiver) {
        this.receiver = _receiver;
    }

    /** @return true when a sender settle mode is given */
    public boolean hasSenderSettleMode() {
        return senderSettleMode >= 0;
    }

    /** @return the sender settle mode: 0 unsettled, 1 settled, 2 mixed */
    public int getSenderSettleMode() {
        return senderSettleMode;
    }

    /** @param _mode the sender settle mode */
    public void setSenderSettleMode(int _mode) {
        this.senderSettleMode = _mode;
    }

    /** @return true when a receiver settle mode is given */
    public boolean hasReceiverSettleMode() {
        return receiverSettleMode >= 0;
    }

    /** @return the receiver settle mode: 0 first, 1 second */
    public int getReceiverSettleMode() {
        return receiverSettleMode;
    }

    /** @param _mode the receiver settle mode */
    public void setReceiverSettleMode(int _mode) {
        this.receiverSettleMode = _mode;
    }

    /** @param _source the source terminus */
    public void setSource(SourceBody _source) {
        this.source = _source;
    }

    /** @param _target the target terminus */
    public void setTarget(TargetBody _target) {
        this.target = _target;
        this.hasTarget = _target != null;
    }

    /** @return true when a target terminus is given */
    public boolean hasTarget() {
        return hasTarget;
    }

    /** @return true when an initial delivery count is given */
    public boolean hasInitialDeliveryCount() {
        return initialDeliveryCount >= 0;
    }

    /** @return the initial delivery count */
    public long getInitialDeliveryCount() {
        return initialDeliveryCount;
    }

    /** @param _count the initial delivery count */
    public void setInitialDeliveryCount(long _count) {
        this.initialDeliveryCount = _count;
    }

    /** @return true when a max message size above 0 (a limit) is given */
    public boolean hasMaxMessageSize() {
        return maxMessageSize > 0;
    }

    /** @return the max message size */
    public long getMaxMessageSize() {
        return maxMessageSize;
    }

    /** @param _size the max message size, 0 for no limit */
    public void setMaxMessageSize(long _size) {
        this.maxMessageSize = _size;
    }
}

package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 flow performative (descriptor 0x13). Absent fields are -1.
 */
public class FlowBody extends AmqpBody {

    private long nextIncomingId = -1;
    private long incomingWindow = 0;
    private long nextOutgoingId = -1;
    private long outgoingWindow = -1;
    private long handle = -1;
    private long deliveryCount = -1;
    private long linkCredit = -1;
    private long available = -1;
    private boolean drain = false;

    /** @return the descriptor code 0x13 */
    public long getDescriptor() {
        return 0x13;
    }

    private static byte[] optional(long _value) {
        return _value < 0 ? null : AmqpTypes.uint(_value);
    }

    protected Vector encodeFields() {
        boolean hasLink = handle >= 0;
        return fields(new byte[][] { optional(nextIncomingId), AmqpTypes.uint(incomingWindow), AmqpTypes.uint(Math.max(nextOutgoingId, 0)),
            AmqpTypes.uint(Math.max(outgoingWindow, 0)), optional(handle), optional(deliveryCount), optional(linkCredit),
            optional(available), hasLink ? AmqpTypes.bool(drain) : null });
    }

    protected void decodeFields(Vector _fields) {
        nextIncomingId = longField(_fields, 0, -1);
        incomingWindow = longField(_fields, 1, 0);
        nextOutgoingId = longField(_fields, 2, -1);
        outgoingWindow = longField(_fields, 3, -1);
        handle = longField(_fields, 4, -1);
        deliveryCount = longField(_fields, 5, -1);
        linkCredit = longField(_fields, 6, -1);
        available = longField(_fields, 7, -1);
        drain = boolField(_fields, 8);
    }

    /** @return true when next-incoming-id is given */
    public boolean hasNextIncomingId() {
        return nextIncomingId >= 0;
    }

    /** @return the next incoming transfer id */
    public long getNextIncomingId() {
        return nextIncomingId;
    }

    /** @param _id the next incoming transfer id */
    public void setNextIncomingId(long _id) {
        this.nextIncomingId = _id;
    }

    /** @return the incoming window */
    public long getIncomingWindow() {
        return incomingWindow;
    }

    /** @param _window the incoming window */
    public void setIncomingWindow(long _window) {
        this.incomingWindow = _window;
    }

    /** @return true when next-outgoing-id is given */
    public boolean hasNextOutgoingId() {
        return nextOutgoingId >= 0;
    }

    /** @return the next outgoing transfer id */
    public long getNextOutgoingId() {
        return nextOutgoingId;
    }

    /** @param _id the next outgoing transfer id */
    public void setNextOutgoingId(long _id) {
        this.nextOutgoingId = _id;
    }

    /** @return true when the outgoing window is given */
    public boolean hasOutgoingWindow() {
        return outgoingWindow >= 0;
    }

    /** @return the outgoing window */
    public long getOutgoingWindow() {
        return outgoingWindow;
    }

    /** @param _window the outgoing window */
    public void setOutgoingWindow(long _window) {
        this.outgoingWindow = _window;
    }

    /** @return the link handle, -1 for a session-only flow */
    public long getHandle() {
        return handle;
    }

    /** @param _handle the link handle */
    public void setHandle(long _handle) {
        this.handle = _handle;
    }

    /** @return true when the delivery count is given */
    public boolean hasDeliveryCount() {
        return deliveryCount >= 0;
    }

    /** @return the delivery count */
    public long getDeliveryCount() {
        return deliveryCount;
    }

    /** @param _count the delivery count */
    public void setDeliveryCount(long _count) {
        this.deliveryCount = _count;
    }

    /** @return true when the link credit is given */
    public boolean hasLinkCredit() {
        return linkCredit >= 0;
    }

    /** @return the link credit */
    public long getLinkCredit() {
        return linkCredit;
    }

    /** @param _credit the link credit */
    public void setLinkCredit(long _credit) {
        this.linkCredit = _credit;
    }

    /** @return true when the available count is given */
    public boolean hasAvailable() {
        return available >= 0;
    }

    /** @return the number of messages the sender has available */
    public long getAvailable() {
        return available;
    }

    /** @return the drain flag */
    public boolean isDrain() {
        return drain;
    }

    /** @param _drain the drain flag */
    public void setDrain(boolean _drain) {
        this.drain = _drain;
    }
}

package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 begin performative (descriptor 0x11).
 */
public class BeginBody extends AmqpBody {

    private int remoteChannel = -1;
    private long nextOutgoingId = 0;
    private long incomingWindow = 0;
    private long outgoingWindow = 0;
    private long handleMax = 4294967295L;

    /** @return the descriptor code 0x11 */
    public long getDescriptor() {
        return 0x11;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { remoteChannel < 0 ? null : AmqpTypes.ushort(remoteChannel), AmqpTypes.uint(nextOutgoingId),
            AmqpTypes.uint(incomingWindow), AmqpTypes.uint(outgoingWindow), AmqpTypes.uint(handleMax) });
    }

    protected void decodeFields(Vector _fields) {
        remoteChannel = (int) longField(_fields, 0, -1);
        nextOutgoingId = longField(_fields, 1, 0);
        incomingWindow = longField(_fields, 2, 0);
        outgoingWindow = longField(_fields, 3, 0);
        handleMax = longField(_fields, 4, 4294967295L);
    }

    /** @return the channel of the session that this begin answers, -1 for none */
    public int getRemoteChannel() {
        return remoteChannel;
    }

    /** @return the next outgoing transfer id */
    public long getNextOutgoingId() {
        return nextOutgoingId;
    }

    /** @param _id the next outgoing transfer id */
    public void setNextOutgoingId(long _id) {
        this.nextOutgoingId = _id;
    }

    /** @return the incoming window */
    public long getIncomingWindow() {
        return incomingWindow;
    }

    /** @param _window the incoming window */
    public void setIncomingWindow(long _window) {
        this.incomingWindow = _window;
    }

    /** @return the outgoing window */
    public long getOutgoingWindow() {
        return outgoingWindow;
    }

    /** @param _window the outgoing window */
    public void setOutgoingWindow(long _window) {
        this.outgoingWindow = _window;
    }

    /** @return the highest link handle */
    public long getHandleMax() {
        return handleMax;
    }

    /** @param _handleMax the highest link handle */
    public void setHandleMax(long _handleMax) {
        this.handleMax = _handleMax;
    }
}

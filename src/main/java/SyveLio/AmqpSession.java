package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The state of an AMQP 1.0 session: its channels, transfer ids and windows, its links and the
 * outgoing deliveries not yet settled. States: 1 begin sent, 3 begun, 4 end sent, 5 ended.
 */
public class AmqpSession {

    private String name = "";
    private int localChannel = 0;
    private int remoteChannel = -1;
    private int state = 0;
    private long nextOutgoingId = 0;
    private long nextIncomingId = 0;
    private long incomingWindow = 0;
    private long outgoingWindow = 0;
    private long remoteIncomingWindow = 0;
    private long remoteOutgoingWindow = 0;
    private long handleMax = 0;
    private long nextDeliveryId = 0;
    private Vector links = new Vector();
    private Hashtable deliveries = new Hashtable();

    /**
     * Creates a session with the default settings.
     */
    public AmqpSession() {
        resetDefaults();
    }

    /**
     * Sets the default windows (2048 transfers each) and handle-max (2^32 - 1).
     */
    public void resetDefaults() {
        incomingWindow = 2048;
        outgoingWindow = 2048;
        handleMax = 4294967295L;
    }

    /**
     * Takes the windows and handle-max of another session.
     * @param _other the session whose settings are copied
     */
    public void copySettings(AmqpSession _other) {
        incomingWindow = _other.incomingWindow;
        outgoingWindow = _other.outgoingWindow;
        handleMax = _other.handleMax;
    }

    /** @return the session name */
    public String getName() {
        return name;
    }

    /** @param _name the session name */
    public void setName(String _name) {
        this.name = _name;
    }

    /** @return our channel */
    public int getLocalChannel() {
        return localChannel;
    }

    /** @param _channel our channel */
    public void setLocalChannel(int _channel) {
        this.localChannel = _channel;
    }

    /** @return the peer's channel, -1 until its begin arrives */
    public int getRemoteChannel() {
        return remoteChannel;
    }

    /** @param _channel the peer's channel */
    public void setRemoteChannel(int _channel) {
        this.remoteChannel = _channel;
    }

    /** @return the state */
    public int getState() {
        return state;
    }

    /** @param _state the state */
    public void setState(int _state) {
        this.state = _state;
    }

    /** @return the id of our next transfer */
    public long getNextOutgoingId() {
        return nextOutgoingId;
    }

    /** @return the id of the peer's next transfer */
    public long getNextIncomingId() {
        return nextIncomingId;
    }

    /** @param _id the id of the peer's next transfer */
    public void setNextIncomingId(long _id) {
        this.nextIncomingId = _id;
    }

    /** @return the transfers we can still take */
    public long getIncomingWindow() {
        return incomingWindow;
    }

    /** @param _window the transfers we can still take */
    public void setIncomingWindow(long _window) {
        this.incomingWindow = _window;
    }

    /** @return our outgoing window */
    public long getOutgoingWindow() {
        return outgoingWindow;
    }

    /** @param _window our outgoing window */
    public void setOutgoingWindow(long _window) {
        this.outgoingWindow = _window;
    }

    /** @param _window the transfers the peer can still take */
    public void setRemoteIncomingWindow(long _window) {
        this.remoteIncomingWindow = _window;
    }

    /** @param _window the peer's outgoing window */
    public void setRemoteOutgoingWindow(long _window) {
        this.remoteOutgoingWindow = _window;
    }

    /** @return the transfers we may still send: the peer's incoming window */
    public long getAvailableOutgoingWindow() {
        return remoteIncomingWindow;
    }

    /** @return the highest link handle */
    public long getHandleMax() {
        return handleMax;
    }

    /** @param _handleMax the highest link handle */
    public void setHandleMax(long _handleMax) {
        this.handleMax = _handleMax;
    }

    /**
     * Counts a transfer that arrived: the next incoming id moves on, the windows shrink.
     */
    public void recordIncomingTransfer() {
        nextIncomingId++;
        incomingWindow--;
        remoteOutgoingWindow--;
    }

    /**
     * Counts a transfer that was sent: the next outgoing id moves on, the peer's window shrinks.
     */
    public void recordOutgoingTransfer() {
        nextOutgoingId++;
        remoteIncomingWindow--;
    }

    /** @param _link a link attached on this session */
    public void addLink(AmqpLink _link) {
        links.add(_link);
    }

    /** @param _link a link no longer on this session */
    public void removeLink(AmqpLink _link) {
        links.remove(_link);
    }

    /** @return the number of links */
    public int getLinkCount() {
        return links.size();
    }

    /**
     * @param _index the link index
     * @return the link
     */
    public AmqpLink getLink(int _index) {
        return (AmqpLink) links.get(_index);
    }

    /**
     * Finds a link by the handle the peer gave it.
     * @param _handle the peer's handle
     * @return the link, or null
     */
    public AmqpLink getLinkByHandle(long _handle) {
        for (int i = 0; i < links.size(); i++) {
            if (getLink(i).getRemoteHandle() == _handle) {
                return getLink(i);
            }
        }
        return null;
    }

    /**
     * Gives an outgoing delivery the next delivery id and keeps it until it is settled.
     * @param _delivery the delivery
     */
    public void addDelivery(AmqpDelivery _delivery) {
        _delivery.setDeliveryId(nextDeliveryId);
        deliveries.put(Long.valueOf(nextDeliveryId), _delivery);
        nextDeliveryId = (nextDeliveryId + 1) & 0xFFFFFFFFL;
    }

    /**
     * @param _deliveryId the delivery id
     * @return the unsettled delivery, or null
     */
    public AmqpDelivery getDelivery(long _deliveryId) {
        return (AmqpDelivery) deliveries.get(Long.valueOf(_deliveryId));
    }

    /**
     * Forgets a settled delivery.
     * @param _deliveryId the delivery id
     */
    public void settleDelivery(long _deliveryId) {
        deliveries.remove(Long.valueOf(_deliveryId));
    }
}

package SyveLio;

/**
 * The state of an AMQP 1.0 link: role (0 sender, 1 receiver), handles, addresses, settle modes,
 * credit and delivery count. States: 1 attach sent, 3 attached, 4 detach sent, 6 detached.
 */
public class AmqpLink {

    private String name = "";
    private long handle = 0;
    private long remoteHandle = -1;
    private int role = 0;
    private int channel = 0;
    private int state = 0;
    private String sourceAddress = null;
    private String targetAddress = null;
    private int terminusDurability = 0;
    private long credit = 0;
    private long initialCredit = 0;
    private long creditThreshold = 0;
    private long deliveryCount = 0;
    private long available = 0;
    private boolean drain = false;
    private long maxMessageSize = 0;
    private int senderSettleMode = 0;
    private int receiverSettleMode = 0;
    private int receiveMode = 0;
    private boolean creditIgnored = false;
    private boolean socketBlocked = false;
    private boolean ready = false;
    private AmqpSession session = null;
    private AmqpDelivery currentDelivery = null;

    /**
     * Creates a link with the default settings.
     */
    public AmqpLink() {
        resetDefaults();
    }

    /**
     * Sets the defaults: credit 100 refilled at 50, max message size 65536, mixed sender settle
     * mode (2), first receiver settle mode (0).
     */
    public void resetDefaults() {
        credit = 100;
        initialCredit = 100;
        creditThreshold = 50;
        maxMessageSize = 65536;
        senderSettleMode = 2;
        receiverSettleMode = 0;
    }

    /**
     * Takes the credit, threshold, max message size and settle modes of another link.
     * @param _other the link whose settings are copied
     */
    public void copySettings(AmqpLink _other) {
        credit = _other.credit;
        initialCredit = _other.credit;
        creditThreshold = _other.creditThreshold;
        maxMessageSize = _other.maxMessageSize;
        senderSettleMode = _other.senderSettleMode;
        receiverSettleMode = _other.receiverSettleMode;
    }

    /**
     * Tells whether the link can send a transfer now: an attached sender with credit, room in
     * the session window and a socket that takes bytes.
     * @return true when it can
     */
    public boolean canSend() {
        return role == 0 && state == 3 && credit > 0 && session != null && session.getAvailableOutgoingWindow() > 0 && !socketBlocked;
    }

    /**
     * Tells why the link cannot send.
     * @return the reason text
     */
    public String getBlockedReason() {
        if (state != 3) {
            return "The link '" + name + "' is not attached.";
        } else if (credit <= 0) {
            return "The link '" + name + "' has no credit.";
        } else if (session == null || session.getAvailableOutgoingWindow() <= 0) {
            return "The session window of link '" + name + "' is used up.";
        } else if (socketBlocked) {
            return "The socket would block.";
        }
        return "The link '" + name + "' can send.";
    }

    /**
     * Re-evaluates whether the link can send after an event: 0 a link flow, 1 a session flow,
     * 2 the socket would block, 3 the socket is writable, 4 a send started, 5 a send ended.
     * @param _reason the event
     * @return true when the link's readiness to send changed
     */
    public boolean updateFlowState(int _reason) {
        if (_reason == 2) {
            socketBlocked = true;
        } else if (_reason == 3) {
            socketBlocked = false;
        }
        boolean now = canSend();
        boolean changed = now != ready;
        ready = now;
        return changed;
    }

    /**
     * Counts a transfer that arrived: it uses one credit.
     */
    public void recordIncomingTransfer() {
        deliveryCount = (deliveryCount + 1) & 0xFFFFFFFFL;
        credit = Math.max(credit - 1, 0);
    }

    /**
     * Counts a transfer that was sent: it uses one credit.
     */
    public void recordOutgoingTransfer() {
        deliveryCount = (deliveryCount + 1) & 0xFFFFFFFFL;
        credit--;
    }

    /** @return the link name */
    public String getName() {
        return name;
    }

    /** @param _name the link name */
    public void setName(String _name) {
        this.name = _name;
    }

    /** @return our handle */
    public long getHandle() {
        return handle;
    }

    /** @param _handle our handle */
    public void setHandle(long _handle) {
        this.handle = _handle;
    }

    /** @return the peer's handle, -1 until its attach arrives */
    public long getRemoteHandle() {
        return remoteHandle;
    }

    /** @param _handle the peer's handle */
    public void setRemoteHandle(long _handle) {
        this.remoteHandle = _handle;
    }

    /** @return 0 for a sender, 1 for a receiver */
    public int getRole() {
        return role;
    }

    /** @param _role 0 for a sender, 1 for a receiver */
    public void setRole(int _role) {
        this.role = _role;
    }

    /** @param _channel the session's channel */
    public void setChannel(int _channel) {
        this.channel = _channel;
    }

    /** @return the state */
    public int getState() {
        return state;
    }

    /** @param _state the state */
    public void setState(int _state) {
        this.state = _state;
    }

    /** @return the source address */
    public String getSourceAddress() {
        return sourceAddress;
    }

    /** @param _address the source address */
    public void setSourceAddress(String _address) {
        this.sourceAddress = _address;
    }

    /** @return the target address */
    public String getTargetAddress() {
        return targetAddress;
    }

    /** @param _address the target address */
    public void setTargetAddress(String _address) {
        this.targetAddress = _address;
    }

    /** @return the terminus durability */
    public int getTerminusDurability() {
        return terminusDurability;
    }

    /** @param _durability the terminus durability */
    public void setTerminusDurability(int _durability) {
        this.terminusDurability = _durability;
    }

    /** @return the credit */
    public long getCredit() {
        return credit;
    }

    /** @param _credit the credit */
    public void setCredit(long _credit) {
        this.credit = _credit;
    }

    /** @return the credit the link was set up with */
    public long getInitialCredit() {
        return initialCredit;
    }

    /** @return the credit at which a receiver asks for more */
    public long getCreditThreshold() {
        return creditThreshold;
    }

    /** @param _threshold the credit at which a receiver asks for more */
    public void setCreditThreshold(long _threshold) {
        this.creditThreshold = _threshold;
    }

    /** @return the delivery count */
    public long getDeliveryCount() {
        return deliveryCount;
    }

    /** @param _count the delivery count */
    public void setDeliveryCount(long _count) {
        this.deliveryCount = _count;
    }

    /** @return the initial delivery count sent in the attach: 0 */
    public long getInitialDeliveryCount() {
        return 0;
    }

    /** @param _available the number of messages the sender has available */
    public void setAvailable(long _available) {
        this.available = _available;
    }

    /** @return the drain flag */
    public boolean isDrain() {
        return drain;
    }

    /** @param _drain the drain flag */
    public void setDrain(boolean _drain) {
        this.drain = _drain;
    }

    /** @return the max message size */
    public long getMaxMessageSize() {
        return maxMessageSize;
    }

    /** @param _size the max message size */
    public void setMaxMessageSize(long _size) {
        this.maxMessageSize = _size;
    }

    /** @return the sender settle mode: 0 unsettled, 1 settled, 2 mixed */
    public int getSenderSettleMode() {
        return senderSettleMode;
    }

    /** @param _mode the sender settle mode */
    public void setSenderSettleMode(int _mode) {
        this.senderSettleMode = _mode;
    }

    /** @return the receiver settle mode: 0 first, 1 second */
    public int getReceiverSettleMode() {
        return receiverSettleMode;
    }

    /** @param _mode the receiver settle mode */
    public void setReceiverSettleMode(int _mode) {
        this.receiverSettleMode = _mode;
    }

    /** @param _mode the receive mode: 0 automatic, 1 one message per receiveMessage call */
    public void setLinkSettleMode(int _mode) {
        this.receiveMode = _mode;
    }

    /** @return the receive mode set by setLinkSettleMode */
    public int getReceiveMode() {
        return receiveMode;
    }

    /** @return true when sends do not wait for credit; never for this link */
    public boolean isCreditIgnored() {
        return creditIgnored;
    }

    /** @return the session */
    public AmqpSession getSession() {
        return session;
    }

    /** @param _session the session */
    public void setSession(AmqpSession _session) {
        this.session = _session;
    }

    /** @return the delivery being sent, or null */
    public AmqpDelivery getCurrentDelivery() {
        return currentDelivery;
    }

    /** @param _delivery the delivery being sent, or null */
    public void setCurrentDelivery(AmqpDelivery _delivery) {
        this.currentDelivery = _delivery;
    }
}

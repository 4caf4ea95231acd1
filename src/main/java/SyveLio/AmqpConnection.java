/*
 * Implements the client side of an AMQP 1.0 connection on top of the I/O in ConnectionBase. It
 * exchanges protocol headers, runs SASL when enabled and swaps Open frames, then begins sessions,
 * attaches sender and receiver links, splits outgoing messages into Transfer frames and assembles
 * incoming ones. Each public operation stores its arguments in the pending fields and calls
 * performAction, which writes a frame under the shared lock and loops on processIo until the reply
 * has moved a connection, session or link state number to the awaited value. Bytes arrive through
 * receiveBytes, which parses frames and passes them down handleFrame, handleSessionFrame and
 * handleLinkFrame, three nested state machines. Results reach the listener directly, or through
 * the callback queue when raised from a thread other than the worker thread, and every action
 * except connect throws unless the connection is open.
 */
package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance serves one peer at a time. The sessions, links and in-flight deliveries of the
 * current connection live in Vectors that are cleared on reset and disconnect, and every action
 * and incoming-frame handler works on them while holding the lock object from ConnectionBase.
 */
public class AmqpConnection extends ConnectionBase
{
    // Protocol headers
    private static final byte[] saslHeader  = new byte[] { 'A', 'M', 'Q', 'P', 3, 1, 0, 0 };
    private static final byte[] amqpHeader  = new byte[] { 'A', 'M', 'Q', 'P', 0, 1, 0, 0 };

    // Various function related fields
    private ConnectionListener listener;

    /**
     * The credentials are read only by buildSaslInit, and only when saslMode selects PLAIN; with
     * ANONYMOUS they are not sent. reset() empties all three.
     */
    private String username = "";
    private String password = "";
    private String authorizationIdentity = "";

    /**
     * A deadline in epoch milliseconds, not the time of the last frame. handleFrame sets it to now
     * plus the idle timeout plus one second, and processTimers closes the connection once the
     * clock passes it.
     */
    private long lastInboundTime = 0;
    /**
     * When processTimers next sends an empty heartbeat frame. sendFrame moves it forward by half
     * of idleTimeout after every outgoing frame, so heartbeats go out only while nothing else is
     * being sent.
     */
    private long nextHeartbeatTime = 0;

    private String containerId = "";
    /**
     * The constructor calls reset(), which replaces these initial values. The limits actually in
     * force therefore start at 0x7FFFFFFF for frame size and for link count per session, and at
     * 65535 sessions.
     */
    private long maxFrameSize = 4294967295l; // 2 ^ 32 - 1
    /**
     * Stays -1 until the peer's Open arrives, then holds the smaller of the peer's and the local
     * max frame size. findUnsettledFrame applies it only while it is positive.
     */
    private long remoteMaxFrameSize = -1;
    private long maxLinkCountPerSession = 4294967295l; // 2 ^ 32 - 1
    private int  maxSessionCount = 65535; // 2^16 - 1
    /**
     * Likewise -1 before Open, then the smaller of the peer's channel-max and maxSessionCount.
     * Beginning a session is refused once the session count exceeds it.
     */
    private int  remoteMaxSessionCount = -1;
    /**
     * 0 skips SASL and sends the plain AMQP header, 1 negotiates ANONYMOUS, and any other value
     * negotiates PLAIN with the username and password.
     */
    private int  saslMode = 1;
    /**
     * Copied unchanged from the peer's Open. Heartbeats are scheduled and sent only while it is
     * positive, so -1 disables them until then.
     */
    private long idleTimeout = -1;

    /**
     * Connection state number. Connect moves it from -1 to 0, through 14, 15 and 17 while SASL
     * runs, to 2 after the AMQP header goes out, 3 when the peer's header arrives, 7 after our
     * Open and 9 once the peer's Open is read. Close moves it to 11 and then 13, and isConnected
     * accepts only 9.
     */
    private int  state = -1;
    /**
     * Where nextChannel() and nextLinkHandle() start their search for an unused value. They are
     * not advanced when a value is handed out, only when the candidate is already taken.
     */
    private int  nextChannel = 0;
    private int  timeoutSeconds = 60;
    private int linkSettleMode = 0;

    private long nextLinkHandle = 0;
    /**
     * True while the next bytes must be an eight-byte protocol header rather than a frame. Connect
     * sets it before writing its header, the SASL outcome sets it again before the AMQP header,
     * and receiveBytes clears it once a header is accepted.
     */
    private boolean awaitingHeader = false;
    private boolean simplifiedJsonFormat = true;
    /**
     * When true, each sendMessage writes a new id into the connection message template before the
     * template is copied, so the id also stays on the template afterwards.
     */
    private boolean generateMessageId = false;
	private boolean decodeBinaryMessage = false;
    private String binaryMessageEncoding = "utf8";
    /**
     * Copied to every new link. buildAttach places it on the source terminus when the link has a
     * source address, as receivers do, and otherwise on the target.
     */
    private int terminusDurability = 0;

    /**
     * The 'product' entry from the peer's Open properties, empty when absent. Attaching a receiver
     * compares it to decide whether to wait for the peer's Flow.
     */
    private String remoteProduct = "";
    /**
     * Cleared just before a receiver attach sends its Flow, and set by any link-level Flow handled
     * in handleLinkFrame, which ends that wait.
     */
    private boolean flowReceived = false;

    // Used by various methods
    private String pendingSessionName = "";
    private String pendingLinkName = "";
    private String pendingLinkAddress = "";

    // Various objects
    private AmqpSession defaultSessionSettings = new AmqpSession();
    private AmqpLink defaultLinkSettings = new AmqpLink();
    /**
     * One shared DispositionState serves several purposes: property gets and sets, the outcome
     * sent for incoming deliveries, and the state passed along while a peer's Disposition is
     * reported. Frame handling resets it around each use.
     */
    private DispositionState rejectOutcome = new DispositionState();

    /**
     * Raw inbound bytes accumulate here until AmqpFrame.parse can cut a whole frame, or a header
     * can be taken from the front.
     */
    private FrameBuffer inputBuffer    = new FrameBuffer();  // holds bytes off the wire
    /**
     * The unsent tail of a frame whose write would have blocked part-way. flushLeftover sends it
     * before any new frame, so byte order on the wire is kept.
     */
    private FrameBuffer leftoverBuffer = new FrameBuffer();  // holds bytes that couldn't be sent

    /**
     * Deliveries created by sendMessage that the peer has not yet settled. blockingSend waits
     * until a Disposition removes its delivery from here.
     */
    private Vector unsettledOutgoing = new Vector();
    /**
     * Incoming deliveries whose final Transfer frame, the one with the more flag false, has not
     * arrived yet. That last frame assembles the message and removes it.
     */
    private Vector partialIncoming   = new Vector();

    /**
     * Listener callbacks report a session's or link's position in these Vectors as its index, so
     * removing one shifts the indexes of later entries.
     */
    private Vector links = new Vector();
    private Vector sessions = new Vector();
    /**
     * The most recent fully assembled incoming delivery. It is set before the delivery-state
     * callback, so the listener can read the message through getCurrentIncoming.
     */
    private AmqpDelivery currentIncoming = null;
    /**
     * Template the application fills before sendMessage. Action 7 copies it into a fresh delivery,
     * so the template itself is never sent or queued.
     */
    private AmqpDelivery connectionMessage = null;
    private CallbackQueue callbackQueue = null;

    /**
     * reset() runs first, so every default, including port 5672, is in place before the callback
     * queue is created. The option flags are set to 15 both in reset and here.
     */
    public AmqpConnection(Object objListener, Object container) {
        super(objListener, container);
        if (objListener instanceof ConnectionListener) {
            this.listener = (ConnectionListener) objListener;
        }
        // set default values
        reset();
        this.callbackQueue = new CallbackQueue(this);

        this.setOptionFlags(15);
    }

    // Local setter & getter functions
    @Override
    public boolean isConnected() {
        // Requires both AMQP state 9, reached only after the peer's Open, and an open socket in
        // the base class. A socket that is up mid-handshake therefore still counts as not
        // connected.
        return state == 9 && super.isConnected();
    }
    @Override
    public void setActive(boolean active) {
        if (active) {
            connect(getHost(), getPort());
        } else if (isConnected()) {
            disconnect();
        }
    }
    public String getContainerId() {
        return containerId;
    }
    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }
    public AmqpDelivery getCurrentIncoming() {
        return currentIncoming;
    }
    public AmqpDelivery getConnectionMessage() {
        return connectionMessage;
    }
    public void setConnectionMessage(AmqpDelivery value) {
        this.connectionMessage = value;
    }
    public Vector getPartialIncoming() {
        return partialIncoming;
    }
    public Vector getLinks() {
        return links;
    }
    public long getMaxFrameSize() {
        return maxFrameSize;
    }
    public void setMaxFrameSize(long maxFrameSize) {
        this.maxFrameSize = maxFrameSize;
    }
    public long getMaxLinkCountPerSession() {
        return maxLinkCountPerSession;
    }
    public void setMaxLinkCountPerSession(long maxLinkCountPerSession) {
        this.maxLinkCountPerSession = maxLinkCountPerSession;
    }
    public int getMaxSessionCount() {
        return maxSessionCount;
    }
    public void setMaxSessionCount(int maxSessionCount) {
        this.maxSessionCount = maxSessionCount;
    }
    public int getSaslMode() {
        return saslMode;
    }
    public void setSaslMode(int saslMode) {
        this.saslMode = saslMode;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public Vector getSessions() {
        return sessions;
    }
    public Vector getUnsettledOutgoing() {
        return unsettledOutgoing;
    }
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
    public int getLinkSettleMode() {
        return linkSettleMode;
    }
    public void setLinkSettleMode(int linkSettleMode) {
        this.linkSettleMode = linkSettleMode;
    }
    public void setSimplifiedJsonFormat(boolean simplifiedJsonFormat) {
        this.simplifiedJsonFormat = simplifiedJsonFormat;
    }
    public boolean getSimplifiedJsonFormat() {
        return this.simplifiedJsonFormat;
    }
	public boolean getDecodeBinaryMessage() {
        return decodeBinaryMessage;
    }
	public void setDecodeBinaryMessage(boolean decodeBinaryMessage) {
        this.decodeBinaryMessage = decodeBinaryMessage;
    }
	public String getBinaryMessageEncoding() {
        return binaryMessageEncoding;
    }
	public void setBinaryMessageEncoding(String binaryMessageEncoding) {
        this.binaryMessageEncoding = binaryMessageEncoding;
    }

    // Handle get/set property
    @Override
    protected String handleProperty(PropertyRequest req) {
        if (req.isProperty("ProtocolVersion")) {
            if (req.isGet()) {
                // ProtocolVersion is get-only; a set is accepted and ignored, returning an empty
                // string.
                return "1.0";
            }
        } else if (req.isProperty("LogLevel")) {
            if (req.isGet()) {
                return getLogLevel() + "";
            }
            setLogLevel(req.getIntValue());
        } else if (req.isProperty("MaxMessageSize")) {
            if (req.isGet()) {
                return defaultLinkSettings.getMaxMessageSize() + "";
            }
            defaultLinkSettings.setMaxMessageSize(req.getLongValue());
        } else if (req.isProperty("MaxFrameSize")) {
            if (req.isGet()) {
                return getMaxFrameSize() + "";
            }
            // Sets are masked to 31 bits, which keeps the value non-negative. For example, -1
            // becomes 2147483647 and 0x100000005 becomes 5.
            setMaxFrameSize(req.getLongValue() & 0x7FFFFFFF);
        } else if (req.isProperty("MaxSessionCount")) {
            if (req.isGet()) {
                return getMaxSessionCount() + "";
            }
            setMaxSessionCount(req.getIntValue());
        } else if (req.isProperty("MaxLinkCountPerSession")) {
            if (req.isGet()) {
                return getMaxLinkCountPerSession() + "";
            }
            setMaxLinkCountPerSession(req.getLongValue() & 0x7FFFFFFF);
        } else if (req.isProperty("DefaultSenderSettleMode")) {
            if (req.isGet()) {
                return defaultLinkSettings.getSenderSettleMode() + "";
            }
            defaultLinkSettings.setSenderSettleMode(req.getIntValue());
        } else if (req.isProperty("SenderSettleMode") && req.isGet()) {
            AmqpLink link = findLinkByName(req.getParameter());
            if (link == null)
                throw new AmqpException(202, "No link named '" + req.getParameter() + "' exists.");
            return link.getSenderSettleMode() + "";
        } else if (req.isProperty("DefaultCredit")) {
            if (req.isGet()) {
                return defaultLinkSettings.getCredit() + "";
            }
            defaultLinkSettings.setCredit(req.getIntValue());
        } else if (req.isProperty("DefaultIncomingWindow")) {
            if (req.isGet()) {
                return defaultSessionSettings.getIncomingWindow() + "";
            }
            defaultSessionSettings.setIncomingWindow(req.getIntValue());
        } else if (req.isProperty("DefaultOutgoingWindow")) {
            if (req.isGet()) {
                return defaultSessionSettings.getOutgoingWindow() + "";
            }
            defaultSessionSettings.setOutgoingWindow(req.getIntValue());
        } else if (req.isProperty("RejectErrorCondition")) {
            // These settings write into the shared rejectOutcome, which incoming Transfer and
            // Disposition handling also reset and fill. A value set here therefore holds only
            // until the next such frame.
            if (req.isGet()) {
                return rejectOutcome.getErrorCondition();
            }
            rejectOutcome.setErrorCondition(req.getStringValue());
        } else if (req.isProperty("RejectErrorDescription")) {
            if (req.isGet()) {
                return rejectOutcome.getErrorDescription();
            }
            rejectOutcome.setErrorDescription(req.getStringValue());
        } else if (req.isProperty("ModifiedDeliveryFailed")) {
            if (req.isGet()) {
                return rejectOutcome.isDeliveryFailed() + "";
            }
            rejectOutcome.setDeliveryFailed(req.getBooleanValue());
        } else if (req.isProperty("ModifiedUndeliverableHere")) {
            if (req.isGet()) {
                return rejectOutcome.isUndeliverableHere() + "";
            }
            rejectOutcome.setUndeliverableHere(req.getBooleanValue());
        } else if (req.isProperty("ModifiedMessageAnnotations")) {
            if (req.isGet()) {
                // The annotations are rendered with the current simplifiedJsonFormat setting, so
                // toggling that property changes this text.
                return rejectOutcome.getMessageAnnotations(simplifiedJsonFormat);
            }
            rejectOutcome.setMessageAnnotations(req.getStringValue());
        } else if (req.isProperty("DefaultCreditThreshold")) {
            if (req.isGet()) {
                return defaultLinkSettings.getCreditThreshold() + "";
            }
            defaultLinkSettings.setCreditThreshold(req.getIntValue());
        } else if (req.isProperty("SimplifiedJSONFormat")) {
            if (req.isGet()) {
                return getSimplifiedJsonFormat() + "";
            }
            setSimplifiedJsonFormat(req.getBooleanValue());
        } else if (req.isProperty("GenerateMessageId")) {
            if (req.isGet()) {
                return generateMessageId + "";
            }
            generateMessageId = req.getBooleanValue();
        } else if (req.isProperty("AuthorizationIdentity")) {
            if (req.isGet()) {
                return authorizationIdentity;
            }
            authorizationIdentity = req.getStringValue();
        } else if (req.isProperty("DecodeBinaryMessage")) {
            if (req.isGet()) {
                return getDecodeBinaryMessage() + "";
            }
            setDecodeBinaryMessage(req.getBooleanValue());
        } else if (req.isProperty("BinaryMessageEncoding")) {
            if (req.isGet()) {
                return this.getBinaryMessageEncoding();
            }
            this.setBinaryMessageEncoding(req.getStringValue());
        } else if (req.isProperty("TerminusDurability")) {
			if (req.isGet()) {
                return this.terminusDurability + "";
            }
            this.terminusDurability = req.getIntValue();
        } else {
            return super.handleProperty(req);
        }

        // Reached by every set branch; a set never reports its stored value back.
        return "";
    }

    // Other event-related function
    @Override
    public void clear(){
        // clear is a plain alias for reset.
        reset();
    }

    @Override
    protected void reset() {
        super.reset();

        // Clear all buffers and event related object
        unsettledOutgoing.clear();
        partialIncoming.clear();
        // Then set default value for each member

        this.username = "";
        this.password = "";
        this.authorizationIdentity = "";
        this.currentIncoming = null;
        this.connectionMessage = new AmqpDelivery();
        this.containerId = "";
        this.maxFrameSize = 0x7FFFFFFF; // 2 ^ 31 - 1
        this.remoteMaxFrameSize = -1;
        this.maxLinkCountPerSession = 0x7FFFFFFF; // 2 ^ 31 - 1
        this.maxSessionCount = 65535; // 2^16 - 1
        this.remoteMaxSessionCount = -1;
        this.saslMode = 1;
        this.idleTimeout = -1;
        this.nextChannel = 0;
        this.nextLinkHandle = 0;
        this.awaitingHeader = false;
        this.timeoutSeconds = 60;
        this.linkSettleMode = 0;
        // performAction(0) swaps this connect timeout of 60 in as the socket timeout during the
        // handshake.
        this.setConnectTimeout(60);

        this.rejectOutcome.reset();
        this.simplifiedJsonFormat = true;
        this.generateMessageId = false;
        this.remoteProduct = "";
        this.flowReceived = false;

        connectionMessage.setConnection(this);

        // the defaults for Amqp is below.
        super.setPort(5672);
        this.setOptionFlags(15);

        resetConnectionState();
    }

    /**
     * Drops only per-connection state, not user settings such as credentials or limits, which is
     * why onDisconnected can call it alone. Buffers, sessions, links and the default templates go,
     * the timers restart from now, and the state returns to -1.
     */
    private void resetConnectionState() {
        inputBuffer.clear();
        leftoverBuffer.clear();

        // The templates return to their defaults here too, so property sets such as DefaultCredit
        // do not survive a reset or a disconnect.
        this.defaultLinkSettings.resetDefaults();
        this.defaultSessionSettings.resetDefaults();

        links.clear();
        sessions.clear();

        this.lastInboundTime = System.currentTimeMillis();
        this.nextHeartbeatTime = System.currentTimeMillis();

        this.state = -1;
    }

    /**
     * Close the connection.
     *
     */
    @Override
    public void close() throws AmqpException {
        // The lock is held for both steps. Java monitors are reentrant, so performAction taking
        // the same lock inside setActive does not block. A failure while disconnecting is
        // swallowed so that finishClose always runs.
        synchronized(lock) {
            try {
                this.setActive(false);
            } catch (AmqpException ex) {
            }
            finishClose();
        }
    }

    /**
     * Connects to AMQP server located at &lt;Host&gt;:&lt;Port&gt;.
     *
     * @param host host name of the AMQP server
     * @param port port number of the AMQP server (default: 5672)
     * @see disconnect
     */
    @Override
    public void connect(String host, int port) {
        // Host and port are stored before the action because the Open and SASL init frames take
        // the hostname from getHost().
        this.setHost(host);
        this.setPort(port);
        performAction(0);
    }

    /**
     * Disconnects from AMQP server.
     *
     */
    @Override
    public void disconnect() throws AmqpException {
        // Sends Close and blocks until the peer's Close reply has moved the state to 13. Throws
        // error 1117 when the connection is not open.
        performAction(6);
    }

    // =============================================================================
    // SESSION
    // =============================================================================
    /**
     * Begins a new session.
     *
     * @param sessionName Name of the session that will be created.
     */
    public void beginSession(String sessionName) {
        // Blocks until the peer's Begin reply arrives. A duplicate name or too many sessions is
        // refused inside performAction.
        this.pendingSessionName = sessionName;
        performAction(1);
    }

    /**
     * Ends an existing session
     *
     * @param sessionName Name of the session that will be ended.
     */
    public void endSession(String sessionName) {
        // The name is checked before performAction, so an unknown session fails with 202 even on a
        // closed connection. Otherwise the call blocks until the peer's End reply.
        AmqpSession session = findSessionByName(sessionName);
        if (session == null)
            throw new AmqpException(202, "No session named '" + sessionName + "' exists.");
        this.pendingSessionName = sessionName;
        performAction(5);
    }

    // =============================================================================
    // LINK
    // =============================================================================

    /**
     * Attaches a new Receiver link.
     *
     * @param sessionName Name of the session where the link will be attached.
     * @param linkName Name of the link that will be attached.
     * @param linkAddress Address of the link that will be attached.
     */
    public void attachReceiver(String sessionName, String linkName, String linkAddress) {
        // All checks run before any frame is written, so a refused attach leaves no link behind.
        // On success the call blocks until the peer's Attach reply, then grants credit with a
        // Flow.
        AmqpSession session = findSessionByName(sessionName);
        if (session == null)
            throw new AmqpException(202, "No session named '" + sessionName + "' exists.");

        AmqpLink link = findLinkByName(linkName);
        if (link != null)
            throw new AmqpException(202, "A link named '" + linkName + "' already exists.");

        // Compared against the session's handle-max, which handleSessionFrame lowers to the peer's
        // value when the Begin reply arrives.
        if (session.getLinkCount() > session.getHandleMax())
            throw new AmqpException(603, "The maximum number of links for this session has been reached.");

        this.pendingSessionName = sessionName;
        this.pendingLinkName = linkName;
        this.pendingLinkAddress = linkAddress;
        performAction(2);
    }

    /**
     * Attaches a new Sender link.
     *
     * @param sessionName Name of the session where the link will be attached.
     * @param linkName Name of the link that will be attached.
     * @param linkAddress Address of the link that will be attached.
     */
    public void attachSender(String sessionName, String linkName, String linkAddress) {
        // Same checks as attachReceiver. The sender link is attached and then waits for credit
        // from the peer's Flow, so no Flow is sent here.
        AmqpSession session = findSessionByName(sessionName);
        if (session == null)
            throw new AmqpException(202, "No session named '" + sessionName + "' exists.");

        AmqpLink link = findLinkByName(linkName);
        if (link != null)
            throw new AmqpException(202, "A link named '" + linkName + "' already exists.");

        if (session.getLinkCount() > session.getHandleMax())
            throw new AmqpException(603, "The maximum number of links for this session has been reached.");

        this.pendingSessionName = sessionName;
        this.pendingLinkName = linkName;
        this.pendingLinkAddress = linkAddress;
        performAction(3);
    }

    /**
     * Detaches from an existing link.
     *
     * @param linkName Name of the link that will be detached.
     */
    public void detachLink(String linkName) {
        // Blocks until the peer answers with its own Detach, after which the link is removed from
        // both the session and the connection.
        AmqpLink link = findLinkByName(linkName);
        if (link == null)
            throw new AmqpException(202, "No link named '" + linkName + "' exists.");
        this.pendingLinkName = linkName;
        performAction(4);
    }

    /**
     * Sends a message.
     *
     * @param linkName Name of the link where the message will be sent.
     */
    public void sendMessage(String linkName){
        // Role 0 is a sender and state 3 is attached. canSend is checked up front, so a link
        // without credit or window fails at once with error 135 and the link's reason instead of
        // blocking.
        AmqpLink link = findLinkByName(linkName);
        if (link == null)
            throw new AmqpException(202, "No link named '" + linkName + "' exists.");
        if (link.getRole() != 0)
            throw new AmqpException(202, "The specified link is a receiver link and cannot send messages.");
        if (link.getState() != 3)
            throw new AmqpException(202, "The specified link is not attached.");
        if (!link.canSend())
            throw new AmqpException(135, link.getBlockedReason());

        this.pendingLinkName = linkName;
        performAction(7);
    }

    /**
     * Attempts to receive a message.
     *
     * @param linkName Name of the link where the message will be received.
     */
    public void receiveMessage(String linkName) {
        // Only receivers in receive mode 1 can fetch one message on demand. Automatic-mode
        // receivers get their credit replenished by handleLinkFrame instead.
        AmqpLink link = findLinkByName(linkName);
        if (link == null)
            throw new AmqpException(202, "No link named '" + linkName + "' exists.");
        if (link.getRole() != 1)
            throw new AmqpException(202, "The specified link is a sender link and cannot receive messages.");
        if (link.getState() != 3)
            throw new AmqpException(202, "The specified link is not attached.");
        if (link.getReceiveMode() != 1)
            throw new AmqpException(202, "The specified receiver link is operating in rmAutomatic (0) mode; this method is only valid rmSyncGet (1) mode.");

        this.pendingLinkName = linkName;
        performAction(8);
    }

    /**
     * Sends the connection's message.
     *
     */
    public void finishConnectionMessage() {
        // Only clears the template and rebinds it to this connection, so the next message starts
        // empty; no frame is written here.
        connectionMessage.reset();
        connectionMessage.setConnection(this);
    }

    // =============================================================================
    // PROTECTED & PRIVATE
    // =============================================================================
    @Override
    public void adjustPort(){
        // Only the two default ports are swapped, so a custom port is never changed: secure with
        // 5672 becomes 5671, and plain with 5671 becomes 5672.
        if ((isSecure()) && (getPort() == 5672)) {
            setPort(5671);
        }
        if ((!isSecure()) && (getPort() == 5671)) {
            setPort(5672);
        }
    }

    @Override
    public void receiveBytes(byte[] data, boolean oob) {
        // Frames are tried first. AmqpFrame.parse is called on the buffer, and only when it yields
        // nothing and a header is awaited are the first eight bytes compared with the two headers.
        // The loop continues after a header, so frames that came in the same read are handled too.
        inputBuffer.append(data);
        while (true)
        {
            AmqpFrame amqpFrame = AmqpFrame.parse(inputBuffer);
            if (amqpFrame != null)
            {
                handleFrame(amqpFrame);
            } else {
                // With fewer than eight bytes buffered, the loop stops and waits for more data.
                if ((awaitingHeader) && (inputBuffer.size() >= 8)) {
                    byte[] header = inputBuffer.peek(0, 8);
                    if (FrameBuffer.bytesEqual(header, amqpHeader)) {
                        // The plain header is valid only in state 2, after our own plain header
                        // went out. It moves the state to 3, which the connect loop in
                        // performAction waits for.
                        if (state != 2) {
                            fail(new AmqpException(600, "Unexpected AMQP header."));
                            break;
                        }
                        state = 3;

                        logTrace("Receive AMQP Header(['A', 'M', 'Q', 'P', 0, 1, 0, 0])", "Frame");
                        logInfo("AMQP Header is exchanged.");
                    } else {
                        // A SASL header in state 2 means the peer wants SASL although this side
                        // sent the plain header, and it is reported as an authentication failure.
                        // In state 14 it advances the state to 15, so the next frame is read as
                        // the mechanisms list.
                        if (FrameBuffer.bytesEqual(header, saslHeader)) {
                            if (state == 2) {
                                fail(new AmqpException(602, "Authentication failed (possible AuthScheme mismatch)."));
                                break;
                            }
                            if (state != 14)
                            {
                                fail(new AmqpException(600, "Unexpected SASL header."));
                                break;
                            } else {
                                state = 15;
                                logTrace("Receive SASL Header(['A', 'M', 'Q', 'P', 3, 1, 0, 0])", "Frame");
                                logInfo("SASL Header is exchanged.");
                            }
                        } else {
                            fail(new AmqpException(600, "Invalid AMQP header."));
                            break;
                        }
                    }
                    // Header bytes are consumed only on success; every failure path breaks first
                    // and leaves them in the buffer.
                    awaitingHeader = false;
                    inputBuffer.remove(0, 8);
                    if (inputBuffer.size() == 0) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    public void notifyLinkFlow(String linkName) {
        //  It's possible to get here via a callback triggered in some
        //  worker thread. If all preconditions are met, we can fire the
        //  callback from within the same worker thread. Otherwise, we
        //  enqueue the callback into the priority queue and defer its call.
        if ((this.workerThread != null) && (ThreadUtils.currentThread() != this.workerThread))
        {
            this.callbackQueue.enqueueLinkFlow(linkName);
            this.waitForCompletion();
        }
        else {
            if (this.listener != null) {
                this.listener.fireLinkFlow(linkName, getIndexOfLink(linkName));
            }
        }
    }

    @Override
    public void onStatusChanged(int status, String info) {
        if (this.listener != null) {
            // A success status is swallowed while the connection is not yet open, so the listener
            // sees status 0 'OK' only once state 9 is reached.
            if ((status == 0) && (info.equals("OK")) && (!this.isConnected())) {
                return;
            }
            this.listener.fireStatusChanged(status, info);
        }
    }

    @Override
    public void onStatus(String message, int code, String description, String detail) {
        if (this.listener != null) {
            this.listener.fireStatus(message, code, description);
        }
    }

    @Override
    public void onDisconnected(int status, String info) {
        // connectionState is reset
        this.resetConnectionState();
        if (this.listener != null) {
            this.listener.fireDisconnected(status, info);
        }
    }

    @Override
    public void onError(int code, String description) {
        //  It's possible to get here via a callback triggered in some
        //  worker thread. If all preconditions are met, we can fire the
        //  callback from within the same worker thread. Otherwise, we
        //  enqueue the callback into the priority queue and defer its call.
        if ((this.workerThread != null) && (ThreadUtils.currentThread() != this.workerThread))
        {
            this.callbackQueue.enqueueError(code, description);
            this.waitForCompletion();
        }
        else {
            if (this.listener != null) {
                this.listener.fireError(code, description);
            }
        }
    }

    @Override
    public void onReady() {
        // Runs when the socket can take data again. Leftover bytes from a blocked write go out
        // first, and if that would still block the method returns quietly. Each link then updates
        // its flow state with event 3, and links for which that returns true are reported through
        // notifyLinkFlow.
        try {
            this.flushLeftover();
        } catch (AmqpException ex) {
            return;
        }

        for (int i = 0; i < links.size(); i++)
        {
            AmqpLink link = (AmqpLink) links.get(i);
            if (link.updateFlowState(3)) {
                notifyLinkFlow(link.getName());
            }
        }
    }

    @Override
    public void onLog(int logLevel, String logMessage, String logCategory) {
        if (this.listener != null) {
            this.listener.fireLog(logLevel, logMessage, logCategory);
        }
    }

    /**
     * deliveryState is an out-parameter: the listener writes its chosen outcome into element 0,
     * which handleLinkFrame reads after this returns to build the Disposition.
     */
    public void notifyDeliveryState(String sessionName, String linkName, String deliveryTag, int[] deliveryState) {
        // It's possible to get here via a callback triggered in some worker thread.
        // If all preconditions are met, we can fire the callback from within the
        // same worker thread. Otherwise, we enqueue the callback into the priority
        // queue and defer its call.
        if ((this.workerThread != null) && (ThreadUtils.currentThread() != this.workerThread))
        {
            this.callbackQueue.enqueueDeliveryState(sessionName, linkName, deliveryTag, deliveryState);
            this.waitForCompletion();
        }
        else {
            if (this.listener != null) {
                this.listener.fireDeliveryState(sessionName, getIndexOfSession(sessionName), linkName,
                    getIndexOfLink(linkName), deliveryTag, deliveryState);
            }
        }
    }

    /**
     * Reports that an outgoing delivery is finished, either settled at send time or settled by the
     * peer's Disposition. Same thread rule as notifyLinkFlow.
     */
    public void notifyDelivered(String sessionName, String linkName, String deliveryTag) {
        // It's possible to get here via a callback triggered in some worker thread.
        // If all preconditions are met, we can fire the callback from within the
        // same worker thread. Otherwise, we enqueue the callback into the priority
        // queue and defer its call.
        if ((this.workerThread != null) && (ThreadUtils.currentThread() != this.workerThread))
        {
            this.callbackQueue.enqueueDelivered(sessionName, linkName, deliveryTag);
            this.waitForCompletion();
        }
        else {
            if (this.listener != null) {
                this.listener.fireDelivered(sessionName, getIndexOfSession(sessionName), linkName, getIndexOfLink(linkName), deliveryTag);
            }
        }
    }

    /**
     * handleLinkFrame passes role 1 for a peer's Disposition on a sender link, and 0 for the
     * outcome this side sends for an incoming delivery.
     */
    public void notifyDispositionUpdate(String sessionName, String linkName, String deliveryTag, int role, int state) {
        // It's possible to get here via a callback triggered in some worker thread.
        // If all preconditions are met, we can fire the callback from within the
        // same worker thread. Otherwise, we enqueue the callback into the priority
        // queue and defer its call.
        if ((this.workerThread != null) && (ThreadUtils.currentThread() != this.workerThread))
        {
            this.callbackQueue.enqueueDispositionUpdate(sessionName, linkName, deliveryTag, role, state);
            this.waitForCompletion();
        }
        else {
            if (this.listener != null) {
                this.listener.fireDispositionUpdate(sessionName, getIndexOfSession(sessionName), linkName, getIndexOfLink(linkName), deliveryTag, role, state);
            }
        }
    }

    @Override
    protected void waitForCompletion() {
        // This function is applicable only if the caller is NOT
        // a worker thread.
        ThreadUtils.signal(lock);
        while ((this.transport == null) && !callbackQueue.isEmpty())
        {
            ThreadUtils.waitOn(lock, 20);
        }
    }

    @Override
    public void processTimers() throws AmqpException {
        // I/O is pumped first, so frames already received can settle deliveries before the checks.
        // The rest runs only while the connection is open: each link's in-progress outgoing
        // delivery gets its next frame, the inbound deadline is enforced, and a heartbeat is sent
        // when due.
        processIo();
        synchronized (this.lock) {
            if (!isConnected())
                return;

            // Check if there are unsettled messages that require sending to broker
            for (int i = 0; i < links.size(); i++) {
                // Only links with a current delivery take part, which is how non-blocking sends
                // progress one frame per call.
                AmqpDelivery delivery = ((AmqpLink) links.get(i)).getCurrentDelivery();

                if (delivery != null) {
                    sendNonBlocking(delivery);
                }
            }

            // Close our side if the other side has been silent for too long
            if ((this.getIdleTimeout() > 0) && (System.currentTimeMillis() > this.lastInboundTime)) {
                AmqpFrame frame = buildClose();
                CloseBody closeBody = (CloseBody) frame.getBody();
                closeBody.setError(new ErrorCondition("amqp:resource-limit-exceeded", "Idle timeout; the AMQP peer has not been heard from in over " + this.getIdleTimeout() + " seconds."));
                sendFrame(frame);
                throw new AmqpException(201, "Idle timeout; the AMQP peer has not been heard from in over " + this.getIdleTimeout() + " seconds.");
            }

            // Send an empty frame as a heartbeat when one is due
            if ((idleTimeout > 0) && (System.currentTimeMillis() >= nextHeartbeatTime)) {
                sendFrame(buildEmptyFrame());
            }
        }
    }

    /**
     * Runs one numbered action under the lock: 0 connect, 1 begin session, 2 attach receiver, 3
     * attach sender, 4 detach link, 5 end session, 6 close, 7 send message and 8 receive message.
     * Every action except 0 requires an open connection, which is checked before the lock is
     * taken. Most actions block by looping on processIo until the reply arrives.
     */
    private void performAction(int amqpAction) {
        if ((amqpAction != 0) && (!this.isConnected()))
            throw new AmqpException(1117, "Action impossible while not connected.");

        synchronized (this.lock) {
            switch(amqpAction) {
                case 0:
                    // Checked under the lock, so a second connect waiting here sees the result of
                    // the first.
                    if (this.isConnected())
                        throw new AmqpException(104, "Already connected. To reconnect, close the current connection first.");

                    // The socket timeout is swapped for the handshake and restored in finally,
                    // whether connect succeeds or throws. A positive connect timeout wins;
                    // otherwise 60 seconds is used only when no socket timeout is set.
                    int savedTimeout = this.getSocketTimeout();
                    // We set the timeout for the duration of this operation
                    if (this.getConnectTimeout() > 0) {
                        this.setSocketTimeout(this.getConnectTimeout());
                    } else {
                        // Fall back to 60 seconds when no socket timeout is set
                        if (this.getSocketTimeout() == 0) {
                            this.setSocketTimeout(60);
                        }
                    }
                    try {
                        // Open the socket
                        super.setActive(true);

                        // State 0 marks the socket as open before any header is exchanged.
                        // awaitingHeader is set before writing, so the peer's header reply, read
                        // in processIo, is recognised.
                        this.state = 0;
                        this.awaitingHeader = true;

                        if (this.saslMode == 0) {
                            logTrace("Sending AMQP header: ['A', 'M', 'Q', 'P', 0, 1, 0, 0].", "Frame");
                            super.writeBytes(amqpHeader);
                            logInfo("AMQP header sent.");
                            this.state = 2;
                        } else {
                            // Send the SASL header
                            logTrace("Sending SASL header: ['A', 'M', 'Q', 'P', 3, 1, 0, 0].", "Frame");
                            super.writeBytes(saslHeader);
                            logInfo("SASL header sent.");
                            this.state = 14;
                        }

                        // Loops on processIo until receiveBytes accepts the plain header and sets
                        // state 3; with SASL, the mechanisms, init and outcome exchange in
                        // handleFrame runs first. A dropped socket ends the wait with error 1120.
                        while (this.state != 3) {
                            this.processIo();

                            if (!super.isConnected()) {
                                throw new AmqpException(1120, "Connection dropped by remote host.");
                            }
                        }

                        // Send the 'open' frame
                        this.sendFrame(buildOpen());
                        this.state = 7;

                        // At this point, we must wait for the Open frame from the other peer
                        while (!this.isConnected()) {
                            this.processIo();

                            if (!super.isConnected()) {
                                throw new AmqpException(1120, "Connection dropped by remote host.");
                            }
                        }

                        onStatus("Connected to AMQP peer.", 0, "OK", "");
                        this.onStatusChanged(0, "OK");
                    }
                    catch (AmqpException ex) {
                        // Any AmqpException during the handshake returns the state to -1 and is
                        // reported through onStatus before being rethrown.
                        this.state = -1;
                        onStatus("Disconnected from AMQP server.", ex.getCode(), ex.getMessage(), "");
                        throw ex;
                    }
                    finally {
                        // Restore the timeout
                        this.setSocketTimeout(savedTimeout);
                    }
                    break;

                // The new session is refused when the name is taken or the count exceeds
                // remoteMaxSessionCount, the smaller of the peer's channel-max and
                // maxSessionCount.
                case 1:
                    // Check to make sure the session doesn't already exist
                    if (findSessionByName(this.pendingSessionName) != null)
                        throw new AmqpException(202, "A session named '" + this.pendingSessionName + "' already exists.");
                    if (sessions.size() > this.remoteMaxSessionCount)
                        throw new AmqpException(603, "The maximum number of sessions has been reached.");

                    // Create the new session and send a Begin frame
                    AmqpSession session = new AmqpSession();
                    // The template is copied first, and handle-max is then set to the local
                    // per-session limit, which the peer's Begin may lower. The local channel comes
                    // from nextChannel.
                    session.copySettings(defaultSessionSettings);
                    session.setHandleMax(this.maxLinkCountPerSession);

                    session.setName(this.pendingSessionName);
                    session.setLocalChannel(nextChannel());

                    sendFrame(buildBegin(session));

                    // State 1 and list membership are set before waiting, because the peer's Begin
                    // is matched to this session through its local channel, and handleSessionFrame
                    // moves state 1 to 3.
                    session.setState(1);
                    sessions.add(session);

                    // At this point, we must wait for the Begin frame from the other peer
                    while (session.getState() != 3) {
                        processIo();
                    }
                    break;

                case 2:
                    // The session is not checked for null here because attachReceiver verified it
                    // before calling.
                    AmqpSession linkSession = findSessionByName(this.pendingSessionName);
                    AmqpLink link = new AmqpLink();

                    // Initialize a receiver link object, and set its properties
                    link.copySettings(defaultLinkSettings);

                    link.setChannel(linkSession.getLocalChannel());
                    link.setName(this.pendingLinkName);
                    link.setHandle(nextLinkHandle());
                    link.setRole(1);
                    link.setSourceAddress(this.pendingLinkAddress);
                    link.setTerminusDurability(this.terminusDurability);

                    // With link settle mode 1 the link starts with no credit. The Flow below then
                    // grants nothing, and messages arrive only through receiveMessage, which
                    // grants one credit at a time.
                    if (this.linkSettleMode == 1)
                        link.setCredit(0L);

                    link.setLinkSettleMode(this.linkSettleMode);
                    link.setSession(linkSession);

                    // Added to both lists before the Attach is sent, since handleSessionFrame
                    // finds the link by name when the peer's Attach arrives.
                    links.add(link);
                    linkSession.addLink(link);

                    // attachLink blocks until state 3; only then is the Flow sent that hands the
                    // peer this link's credit. flowReceived is cleared first, so only a Flow after
                    // this point counts.
                    attachLink(link, true);
					this.flowReceived = false;
                    sendFrame(buildFlow(linkSession, link));
					// With RabbitMQ, wait until the peer's flow frame has arrived
					if (StringUtils.matches(this.remoteProduct, "RabbitMQ")) {
						 while (!flowReceived) {
							 this.processTimers();
						 }
					}
                    break;

                case 3:
                    // A sender sends no Flow of its own; it waits for the peer's Flow to give it
                    // credit before canSend allows a message.
                    AmqpSession senderSession = findSessionByName(this.pendingSessionName);
                    AmqpLink newSender = new AmqpLink();

                    // Initialize a sender link object, and set its properties
                    newSender.copySettings(defaultLinkSettings);

                    newSender.setChannel(senderSession.getLocalChannel());
                    newSender.setName(this.pendingLinkName);
                    newSender.setHandle(nextLinkHandle());
                    newSender.setRole(0);
                    newSender.setTargetAddress(this.pendingLinkAddress);
                    newSender.setTerminusDurability(this.terminusDurability);
                    newSender.setSession(senderSession);

                    links.add(newSender);
                    senderSession.addLink(newSender);

                    attachLink(newSender, true);
                    break;

                case 4:
                    // State 4 is set after the Detach is written. handleLinkFrame moves it to 6
                    // when the peer's Detach arrives, and only then is the link removed locally.
                    AmqpLink linkToDetach = findLinkByName(this.pendingLinkName);
                    sendFrame(buildDetach(linkToDetach));

                    // Wait for a detach response
                    linkToDetach.setState(4);
                    while (linkToDetach.getState() != 6) {
                        processIo();
                    }
                    removeLink(linkToDetach);
                    break;

                case 5:
                    // Same pattern for sessions: state 4 after End is sent, 5 when the peer's End
                    // arrives, then the session and its links are removed.
                    AmqpSession sessionToEnd = findSessionByName(this.pendingSessionName);
                    sendFrame(buildEnd(sessionToEnd.getLocalChannel()));

                    // Wait for an end response
                    sessionToEnd.setState(4);
                    while (sessionToEnd.getState() != 5) {
                        processIo();
                    }
                    removeSession(sessionToEnd);
                    break;

                case 6:
                    // State 11 makes handleFrame ignore everything except the peer's Close, which
                    // sets state 13 and ends this loop.
                    sendFrame(buildClose());

                    // At this point, we must wait for the Close frame from the other peer
                    this.state = 11;
                    while (state != 13) {
                        processIo();
                    }
                    break;

                case 7:
                    // The delivery is copied from the template, registered with the session and
                    // put in unsettledOutgoing before sending, so a Disposition arriving during
                    // the send can find and settle it. A positive socket timeout selects the
                    // blocking send; otherwise one frame is sent now and processTimers sends the
                    // rest.
                    AmqpLink senderLink = findLinkByName(this.pendingLinkName);
                    if (generateMessageId) {
                        connectionMessage.setMessageId(newUniqueId());
                    }

                    AmqpDelivery delivery = new AmqpDelivery();
                    delivery.copyFrom(this.connectionMessage);
                    delivery.setSession(senderLink.getSession());
                    delivery.setLink(senderLink);
                    delivery.getSession().addDelivery(delivery);
                    delivery.setDirection(1);
                    unsettledOutgoing.add(delivery);

                    if (this.getSocketTimeout() > 0) {
                        blockingSend(delivery);
                    }
                    else {
                        sendNonBlocking(delivery);
                    }
                    break;

                case 8:
                    // Grant one credit and send a Flow frame
                    AmqpLink rxLink = findLinkByName(this.pendingLinkName);
                    rxLink.setCredit(1L);
                    rxLink.setDrain(false);

                    this.sendFrame(this.buildFlow(rxLink.getSession(), rxLink));

                    // Wait for a Transfer within the specified timeout; receiving it uses up the credit.
                    long startTime = System.currentTimeMillis();
                    // A timeout of 0 means wait forever. Otherwise, for example, 60 seconds
                    // starting at time T gives a deadline of T + 60000 ms, and the loop ends early
                    // once a Transfer uses up the credit.
                    long expectedEndTime = (this.timeoutSeconds == 0) ? Long.MAX_VALUE : startTime + (this.timeoutSeconds * 1000);

                    while ((System.currentTimeMillis() < expectedEndTime) && (rxLink.getCredit() > 0)) {
                        this.processTimers();
                    }

                    // No Transfer has arrived: send another Flow frame, wait until the
                    // credit is used up, then report the timeout.
                    if (rxLink.getCredit() > 0) {
                        rxLink.setDrain(true);
                        sendFrame(buildFlow(rxLink.getSession(), rxLink));
                        while (rxLink.getCredit() > 0) {
                            processTimers();
                        }

                        throw new AmqpException(201, "Fetch message timeout; did not receive a message from the AMQP peer.");
                    }
                    break;
            }
        }
    }

    // Sends a frame. If the socket would block after part of the frame has been
    // written, the rest is kept and sent later on by flushLeftover.
    private void sendFrame(AmqpFrame amqpFrame) {
        synchronized (this.lock) {
            flushLeftover();
            try {
                super.writeBytes(amqpFrame.toBytes());
            }
            catch (AmqpException ex) {
                if (ex.getCode() == 135)
                {
                    for (int i = 0; i < links.size(); i++)
                        ((AmqpLink) links.get(i)).updateFlowState(2);
                }

                // This is a recoverable error. The frame will be sent later on
                // by flushLeftover.
                if ((ex.getCode() == 135) && (super.getBytesWritten() > 0))
                {
                    byte[] frameBytes = amqpFrame.toBytes();
                    // For example, when 400 bytes of a 1000-byte frame were written, the bytes
                    // from offset 400 onward are kept for flushLeftover.
                    leftoverBuffer.append(frameBytes, super.getBytesWritten(), frameBytes.length);
                    logInfo("TCP would block. " + super.getBytesWritten() + " out of " + frameBytes.length + " bytes sent successfully.");
                }
                else {
                    // The frame could not be sent
                    logTrace("Failed to send frame.", "Frame");
                    throw ex;
                }
            }
            // Update the timeout for sending the next heartbeat
            if (this.idleTimeout > 0) {
                this.nextHeartbeatTime = System.currentTimeMillis() + (idleTimeout / 2);
            }
            logFrame(amqpFrame, true);
        }
    }

    // Sends any leftover bytes over the specified socket.
    private void flushLeftover() {
        if (leftoverBuffer.size() == 0) {
            return;
        }

        if ((this.getSocketTimeout() == 0) && !super.isWritable()) {
            throw new AmqpException(135, "Operation would block.");
        }

        byte[] leftoverBytes = leftoverBuffer.toByteArray();
        leftoverBuffer.clear();

        try {
            super.writeBytes(leftoverBytes);
            logInfo("Successfully sent all " + leftoverBytes.length + " leftover bytes.");
        }
        catch (AmqpException ex) {
            if ((ex.getCode() == 135) && (super.getBytesWritten() > 0)) {
                leftoverBuffer.append(leftoverBytes, super.getBytesWritten(), leftoverBytes.length);
                logInfo("Successfully sent " + super.getBytesWritten() + " leftover bytes; " + leftoverBuffer.size() + " bytes still remain.");
            }
            throw ex;
        }
    }

    // Handles the specified frame. This is used for connection-level frames, such
    // as Open and Close frames.  The responsibility of this function is to manage
    // the connection state machine.
    private void handleFrame(AmqpFrame frame) {
        // Set the timeout for receiving the next remote heartbeat
        if (this.getIdleTimeout() > 0) {
            // For example, with an idle timeout of 30, the next frame is due within 31000 ms of
            // now.
            this.lastInboundTime = System.currentTimeMillis() + ((this.getIdleTimeout() + 1) * 1000);
        }

        logFrame(frame, false);
        synchronized (this.lock)
        {
            try {
                switch(this.state) {
                    // In state 15 the SASL header is done, and the first frame must list the
                    // peer's mechanisms (descriptor 64). The chosen mechanism is confirmed before
                    // the init frame goes out and the state becomes 17.
                    case 15:
                        expectFrame(frame, 64);

                        SaslMechanismsBody mechanismsBody = (SaslMechanismsBody) frame.getBody();
                        selectSaslMechanism(mechanismsBody.getMechanisms());

                        sendFrame(this.buildSaslInit());
                        state = 17;
                        break;

                    // A non-zero outcome code fails authentication with 602. On success the plain
                    // header is written raw rather than through sendFrame, with awaitingHeader set
                    // first so the reply is read as a header; state 2 is what receiveBytes
                    // requires to accept it.
                    case 17:
                        expectFrame(frame, 68);

                        SaslOutcomeBody outcomeBody = (SaslOutcomeBody) frame.getBody();
                        if (outcomeBody.getCode() != 0)
                            throw new AmqpException(602, this.saslErrorMessage(outcomeBody.getCode()));

                        this.awaitingHeader = true;
                        super.writeBytes(amqpHeader);

                        state = 2;
                        break;

                    case 7:
                        expectFrame(frame, 16);

                        // Setup the connection settings
                        OpenBody openFrameBody = (OpenBody) frame.getBody();
                        // Both limits take the smaller of the peer's and our value. For example, a
                        // peer channel-max of 100 against 65535 locally gives 100.
                        this.remoteMaxSessionCount = (openFrameBody.getChannelMax() > this.maxSessionCount) ? this.maxSessionCount : openFrameBody.getChannelMax();
                        this.remoteMaxFrameSize = (openFrameBody.getMaxFrameSize() > this.maxFrameSize) ? this.maxFrameSize : openFrameBody.getMaxFrameSize();
                        this.idleTimeout = openFrameBody.getIdleTimeout();

                        // record the remote product name; RabbitMQ needs special handling
                        Hashtable properties = openFrameBody.getProperties();
                        // The properties may be absent or lack a product entry, in which case
                        // remoteProduct stays empty.
                        if ((properties != null) && (ThreadUtils.lookup(properties, "product") != null))
                        {
                            this.remoteProduct = (String) ThreadUtils.lookup(properties, "product");
                        }
                        state = 9;
                        break;

                    // While our Close is outstanding, every frame except the peer's Close (24) is
                    // dropped. The socket is shut and the lists cleared before the error check, so
                    // they are gone even when the reply carries an error.
                    case 11:
                        long closeDescriptor = frame.getDescriptor();
                        if (closeDescriptor != 24) {
                            break;
                        }

                        // Sever communication with the broker
                        super.setActive(false);

                        // Clear the contents of lists
                        sessions.clear();
                        links.clear();

                        CloseBody closeFrameBody = (CloseBody) frame.getBody();
                        ErrorCondition error = closeFrameBody.getError();
                        // Our Close is answered either way; an error in the reply is thrown after.
                        state = 13;

                        if (error == null) {
							onStatus("Disconnected from AMQP peer.", 0, "OK", "");
                            this.onDisconnected(0, "OK");
                            state = 13;
                            break;
                        }
                        throw new AmqpException(600, describeError(error, 0));

                    // In the open state, only session-level frames (Begin 17 through End 23) are
                    // routed to a session. A peer-initiated Close is answered with our own Close,
                    // the socket is shut and the lists cleared. Any other descriptor, such as an
                    // empty heartbeat, is ignored.
                    case 9:
                        long descriptor = frame.getDescriptor();
                        if ((descriptor != 17) &&
                            (descriptor != 23) &&
                            (descriptor != 18) &&
                            (descriptor != 22) &&
                            (descriptor != 19) &&
                            (descriptor != 21) &&
                            (descriptor != 20))
                        {
                            if (frame.getDescriptor() == 24)
                            {
                                this.sendFrame(this.buildClose());

                                // Sever communication with the broker
                                super.setActive(false);

                                sessions.clear();
                                links.clear();

                                CloseBody closeBody = (CloseBody) frame.getBody();
                                ErrorCondition closeError = closeBody.getError();

                                if (closeError == null) {
									onStatus("Disconnected from AMQP peer.", 0, "OK", "");
									this.onDisconnected(0, "OK");
									state = 13;
									break;
                                }
                                throw new AmqpException(600, describeError(closeError, 0));
                            }
                            break;
                        }

                        // Check the channel: the session object that corresponds to the channel
                        // must exist
                        AmqpSession session = null;

                        // The reply to our Begin is matched through its remote-channel field,
                        // which names our local channel, because the session has no remote channel
                        // recorded yet. Every later frame is matched by the channel it arrived on.
                        if (descriptor == 17)
                        {
                            BeginBody beginFrameBody = (BeginBody) frame.getBody();
                            int localChannel = beginFrameBody.getRemoteChannel();

                            session = findSessionByLocalChannel(localChannel);

                            if (session == null)
                                throw new AmqpException(600, "No session with local channel Id '" + localChannel + "' exists.");
                        }
                        else
                        {
                            session = findSessionByRemoteChannel(frame.getChannel());
                            if (session == null)
                                throw new AmqpException(600, "No session with remote channel Id '" + frame.getChannel() + "' exists.");
                        }

                        handleSessionFrame(session, frame);
                        break;

                    // Frames arriving in states 12 and 13 are ignored. A frame in any other
                    // unlisted state, such as during the header exchange, is a protocol error.
                    case 12:
                    case 13:
                        break;
                    default:
                        throw new AmqpException(600, "AMQP protocol error.");
                }
            }
            catch (AmqpException ex) {
                fail(ex);
            }
        }
    }

    // Handles the specified frame. This is used for session-level frames. The
    // responsibility of this function is to manage the session state machine.
    private void handleSessionFrame(AmqpSession session, AmqpFrame frame) {
        // Routed by the session's state: 1 waits for the Begin reply, 3 handles link and session
        // traffic, and 4 waits for the End reply. Frames for any other state are ignored.
        switch (session.getState())
        {
            case 1:
                expectFrame(frame, 17);

                // The frame's own channel becomes the remote channel used to find this session for
                // all later frames.
                session.setRemoteChannel(frame.getChannel());

                BeginBody beginFrameBody = (BeginBody) frame.getBody();
                session.setNextIncomingId(beginFrameBody.getNextOutgoingId());
                session.setRemoteIncomingWindow(beginFrameBody.getIncomingWindow());
                session.setRemoteOutgoingWindow(beginFrameBody.getOutgoingWindow());

                // handle-max is lowered to the peer's value when that is smaller; for example, 255
                // from the peer against 2147483647 locally gives 255.
                session.setHandleMax((beginFrameBody.getHandleMax() > session.getHandleMax()) ? session.getHandleMax() : beginFrameBody.getHandleMax());
                session.setState(3);
                break;

            case 3:
                long descriptor = frame.getDescriptor();
                // Attach replies are matched to links by name and Detach frames by handle within
                // the session. An unknown name or handle is a protocol error.
                if ((descriptor == 18) || (descriptor == 22))
                {
                    long link_handle;
                    link_handle = 0;
                    AmqpLink link = null;
                    if (descriptor == 18)
                    {
                        AttachBody attachInfo = (AttachBody) frame.getBody();
                        link = findLinkByName(attachInfo.getName());
                        if (link == null)
                            throw new AmqpException(600, "No link with name '" + attachInfo.getName() + "' exists.");
                    }

                    if (descriptor == 22)
                    {
                        DetachBody detachInfo = (DetachBody) frame.getBody();
                        link_handle = detachInfo.getHandle();
                        link = session.getLinkByHandle(link_handle);

                        if (link == null)
                            throw new AmqpException(600, "No link with handle '" + link_handle + "' exists.");
                    }

                    handleLinkFrame(session, link, frame);
                    break;
                }
                if ((descriptor == 20))
                {
                    TransferBody transferInfo = (TransferBody) frame.getBody();
                    long handle = transferInfo.getHandle();

                    AmqpLink transferLink = session.getLinkByHandle(handle);
                    handleLinkFrame(session, transferLink, frame);
                    break;
                }
                if ((descriptor == 19))
                {
                    logInfo("Flow frame received; updating state for session '" + session.getName() + "'.");
                    FlowBody flowInfo = (FlowBody) frame.getBody();

                    if (flowInfo.hasNextOutgoingId())
                    {
                        session.setNextIncomingId(flowInfo.getNextOutgoingId());
                    }
                    if (flowInfo.hasOutgoingWindow())
                    {
                        session.setRemoteOutgoingWindow(flowInfo.getOutgoingWindow());
                    }
                    if (flowInfo.hasNextIncomingId())
                    {
                        // This is the peer's remaining window for our transfers. For example,
                        // next-incoming-id 10 with incoming-window 100, while our next-outgoing-id
                        // is 15, leaves 95.
                        session.setRemoteIncomingWindow((flowInfo.getNextIncomingId() + flowInfo.getIncomingWindow()) - session.getNextOutgoingId());

                        // A new window may unblock any link of the session, so each link is given
                        // flow event 1 and reported if that returns true.
                        for (int i = 0; i < session.getLinkCount(); i++)
                        {
                            AmqpLink link = session.getLink(i);
                            if (link.updateFlowState(1))
                            {
                                notifyLinkFlow(link.getName());
                            }
                        }
                        // Check for any link-based info
                        if (flowInfo.getHandle() >= 0)
                        {
                            handleLinkFrame(session, session.getLinkByHandle(flowInfo.getHandle()), frame);
                        }
                        break;
                    }
                    throw new AmqpException(600, "Malformed flow frame received; the 'next-incoming-id' field is missing.");
                }
                if ((descriptor == 21))
                {
                    DispositionBody disposition = (DispositionBody) frame.getBody();
                    long rngUpperBound = disposition.getFirst();

                    if (disposition.hasLast())
                    {
                        rngUpperBound = disposition.getLast();
                    }

                    // A Disposition covers the inclusive range first..last. Without last it covers
                    // first alone. An unknown delivery id reports an error and stops processing
                    // the frame, and it does not throw. The link handler settles the whole range,
                    // so it runs once, after every id is known.
                    for (long delId = disposition.getFirst(); delId <= rngUpperBound; delId += 1)
                    {
                        AmqpDelivery delivery = session.getDelivery(delId);
                        if (delivery == null)
                        {
                            onError(600, "Malformed disposition frame received.");
                            return;
                        }
                    }
                    // The frame goes to the link of the first delivery in the range, and that
                    // link's handler settles every id from first to last.
                    handleLinkFrame(session, session.getDelivery(disposition.getFirst()).getLink(), frame);
                    break;
                }
                if ((descriptor == 23))
                {
                    // A peer-initiated End is answered with our End, and the session and its links
                    // are removed. Only then is any error in the peer's End thrown.
                    this.sendFrame(this.buildEnd(session.getLocalChannel()));

                    EndBody endInfo = (EndBody) frame.getBody();
                    ErrorCondition endError = endInfo.getError();

                    session.setState(5);
                    removeSession(session);

                    if (endError != null)
                    {
                        throw new AmqpException(600, describeError(endError, 1));
                    }
                }
                break;

            case 4:
                // After our End, only the peer's End matters here. Without an error, state 5 ends
                // the wait in performAction.
                long endDescriptor = frame.getDescriptor();
                if ((endDescriptor != 23))
                    return;

                EndBody endInfoBody = (EndBody) frame.getBody();
                ErrorCondition error = endInfoBody.getError();

                if (error != null)
                    throw new AmqpException(600, describeError(error, 1));

                session.setState(5);
                break;

            default:
                break;
        }
    }

    // Handles the specified frame.  This is used for link-level frames, such
    // as Attach and Transfer frames.  The responsibility of this function
    // is to manage the link state machine.
    private void handleLinkFrame(AmqpSession session, AmqpLink link, AmqpFrame frame) {
        // Routed by link state: 1 waits for the Attach reply, 3 handles Flow, Disposition,
        // Transfer and Detach, and 4 waits for the Detach reply. Other states ignore the frame.
        switch(link.getState()) {

            case 1:
                expectFrame(frame, 18);
                AttachBody attachBody = (AttachBody) frame.getBody();

                // The link names must match
                if (!link.getName().equals(attachBody.getName()))
                    throw new AmqpException(600, "Malformed attach frame; the local and remote link names do not match.");

                // Associate the link with the remote handle
                link.setRemoteHandle(attachBody.getHandle());

                // Make sure the local and remote roles do not match
                if ((attachBody.isReceiver() ? 1 : 0) == link.getRole())
                    throw new AmqpException(600, "Malformed attach frame; the local and remote link roles are the same.");

                // Set up an initial max message size
                if (attachBody.hasMaxMessageSize())
                    link.setMaxMessageSize((attachBody.getMaxMessageSize() > link.getMaxMessageSize()) ? link.getMaxMessageSize() : attachBody.getMaxMessageSize());

                // A receiver adopts the peer's settlement modes and starting delivery count, since
                // the peer is the sender. A sender instead needs the peer to have returned a
                // target, otherwise the attach fails.
                if (link.getRole() == 1)
                {
                    // Take over the settlement modes
                    if (attachBody.hasSenderSettleMode())
                        link.setSenderSettleMode(attachBody.getSenderSettleMode());

                    if (attachBody.hasReceiverSettleMode())
                        link.setReceiverSettleMode(attachBody.getReceiverSettleMode());

                    // Set up the initial delivery count
                    if (attachBody.hasInitialDeliveryCount())
                        link.setDeliveryCount((long) (int) attachBody.getInitialDeliveryCount());
                }
                else
                {
                    if (!attachBody.hasTarget())
                        throw new AmqpException(600, "Remote queue does not exist");
                }

                // At this point, the link is attached
                link.setState(3);
                break;

            case 3:
                long descriptor = frame.getDescriptor();
                if (descriptor == 19)
                {
                    logInfo("Flow frame received; updating state for link '" + link.getName() + "'.");
                    FlowBody flowBody = (FlowBody) frame.getBody();
					this.flowReceived = true;
                    if (link.getRole() == 0)
                    {
                        if (!flowBody.hasLinkCredit())
                            throw new AmqpException(600, "Malformed flow frame; the credit field must be present.");

                        // For a sender, the remaining credit is the peer's delivery-count plus
                        // link-credit minus our own delivery count; for example, 5 + 10 - 8 leaves
                        // 7 messages.
                        link.setCredit((flowBody.getDeliveryCount() + flowBody.getLinkCredit() - link.getDeliveryCount()));
                        link.setDrain(flowBody.isDrain());
                    }
                    else
                    {
                        if (flowBody.hasDeliveryCount())
                        {
                            link.setDeliveryCount(flowBody.getDeliveryCount());
                        }
                        if (flowBody.hasLinkCredit())
                        {
                            link.setCredit(flowBody.getLinkCredit());
                        }
                        if (flowBody.hasAvailable())
                        {
                            link.setAvailable(flowBody.getAvailable());
                        }
                        // A drain report zeroes the credit, which ends the drain loop of action 8
                        // in performAction.
                        if (flowBody.isDrain())
                        {
                            link.setCredit(0L);
                        }
                    }

                    // Check for any sends or receives pending on the link
                    if (link.updateFlowState(0))
                    {
                        notifyLinkFlow(link.getName());
                    }
                    break;
                }
                else if ((descriptor == 21))
                {
                    DispositionBody disposition = (DispositionBody) frame.getBody();
                    // Only sender links act on a Disposition; on a receiver link the frame is
                    // ignored. Each id in the range is settled in the session and reported.
                    if (link.getRole() == 0)
                    {
                        DispositionState dispositionState = disposition.getState();

                        long rngUpperBound = disposition.getFirst();
                        if (disposition.hasLast())
                        {
                            rngUpperBound = disposition.getLast();
                        }

                        for (long delId = disposition.getFirst(); delId <= rngUpperBound; delId += 1)
                        {
                            AmqpDelivery delivery = session.getDelivery(delId);

                            if (disposition.isSettled()) {
                                delivery.setState(2);
                            }
                            session.settleDelivery(delId);

                            // Pass on the disposition state change
                            rejectOutcome.copyFrom(dispositionState);
                            notifyDispositionUpdate(session.getName(), link.getName(), delivery.getDeliveryTag(), 1, dispositionState.getState());
                            rejectOutcome.reset();

                            // Removing the delivery here is what releases the wait at the end of
                            // blockingSend.
                            unsettledOutgoing.remove(delivery);
                            notifyDelivered(session.getName(), link.getName(), delivery.getDeliveryTag());
                        }
                    }
                    break;
                }
                else if (descriptor == 20)
                {
                    TransferBody transferFrameBody = (TransferBody) frame.getBody();
                    // Counted per frame for the session window, while link credit is counted once
                    // per message below.
                    session.recordIncomingTransfer();

                    // Look for the delivery in the list of partially received messages
                    AmqpDelivery delivery = findIncomingMessage(transferFrameBody.getHandle(), transferFrameBody.hasDeliveryId() ? transferFrameBody.getDeliveryId() : -1);
                    if (delivery == null)
                    {
                        delivery = new AmqpDelivery();
                        delivery.setDirection(2);
                        delivery.setConnection(this);
                        delivery.setSession(session);
                        delivery.setLink(link);
                        delivery.setDeliveryId(transferFrameBody.getDeliveryId());
                        partialIncoming.add(delivery);
                    }
                    delivery.addFrame(frame);
                    if (transferFrameBody.isAborted())
                    {
                        delivery.setAborted(true);
                    }

                    if (!transferFrameBody.isMore())
                    {
                        // Link credit is per delivery: the link counts a message once, on its last frame.
                        link.recordIncomingTransfer();
                        // The delivery's settled flag must agree with the link's sender settle
                        // mode: 0 forbids settled messages and 1 forbids unsettled ones.
                        if (delivery.isSettled() && (link.getSenderSettleMode() == 0))
                            throw new AmqpException(600, "Sender's settle mode is 'unsettled', but a settled message was received.");
                        if (!delivery.isSettled() && (link.getSenderSettleMode() == 1))
                            throw new AmqpException(600, "Sender's settle mode is 'settled', but an unsettled message was received.");
                        // The effective receiver settle mode comes from the Transfer when the
                        // sender mode is 2, and otherwise from the link. Any non-zero value is
                        // refused.
                        if (((link.getSenderSettleMode() == 2) ? transferFrameBody.getReceiverSettleMode() : link.getReceiverSettleMode()) != 0)
                            // This is to intentionally reject the QoS 2 messages
                            throw new AmqpException("QoS2 Message is not supported.");

                        // The message is assembled and published as currentIncoming before the
                        // callback, so the listener can read it.
                        delivery.assemble();
                        delivery.setSettled(delivery.isSettled());

                        this.currentIncoming = delivery;
                        partialIncoming.remove(delivery);

                        // deliveryState[0] starts at 0 and the listener may overwrite it. Values
                        // outside 0 to 3 are rejected with 202.
                        int[] deliveryState = new int[1];
                        rejectOutcome.reset();
                        rejectOutcome.setIncoming(true);
                        notifyDeliveryState(session.getName(), link.getName(), delivery.getDeliveryTag(), deliveryState);

                        // A Disposition is sent only for unsettled deliveries. It settles the
                        // delivery with the listener's chosen state on this session's channel, and
                        // the listener then hears of the outcome as role 0.
                        if (!(delivery.isSettled() || (link.getSenderSettleMode() == 1)))
                        {
                            if ((deliveryState[0] < 0) || (deliveryState[0] > 3))
                                throw new AmqpException(202, "Invalid message state '" + deliveryState[0] + "'.");

                            rejectOutcome.setState(deliveryState[0]);
                            this.sendFrame(this.buildDisposition(1, delivery.getDeliveryId(), true, session.getLocalChannel(), rejectOutcome));
                            notifyDispositionUpdate(session.getName(), link.getName(), delivery.getDeliveryTag(), 0, rejectOutcome.getState());
                            rejectOutcome.reset();
                        }
                    }

                    // Checked after every Transfer frame in automatic mode. An exhausted incoming
                    // window is reset from the template and announced with a session-only Flow.
                    // Credit at or below the threshold is restored to the link's initial credit
                    // and announced with a link Flow.
                    if (link.getReceiveMode() == 0)
                    {
                        // In automatic receive mode, replenish the incoming window and the
                        // link credit once they drop to their thresholds.
                        if (session.getIncomingWindow() <= 0)
                        {
                            logInfo("Incoming window has dropped below threshold; sending a flow frame to update it to " + this.defaultSessionSettings.getIncomingWindow() + ".");
                            session.setIncomingWindow((this.defaultSessionSettings.getIncomingWindow()));
                            session.setOutgoingWindow(this.defaultSessionSettings.getOutgoingWindow());
                            sendFrame(buildFlow(session, null));
                        }
                        if (link.getCredit() <= link.getCreditThreshold())
                        {
                            logInfo("Link credit has dropped below threshold; sending a flow frame to update it to " + this.defaultLinkSettings.getCredit() + ".");
                            link.setCredit(link.getInitialCredit());
                            sendFrame(buildFlow(session, link));
                        }
                    }
                    break;
                }
                else if (descriptor == 22)
                {
                    // The peer's Detach is answered first, then the link is marked 6 and removed,
                    // and any error in the peer's frame is thrown last.
                    sendFrame(buildDetach(link));
                    link.setState(6);
                    removeLink(link);

                    DetachBody detachBody = (DetachBody) frame.getBody();
                    ErrorCondition detachError = detachBody.getError();

                    if (detachError != null)
                    {
                        throw new AmqpException(600, describeError(detachError, 2));
                    }
                }
                break;

            case 4:
                // After our Detach, only the peer's Detach counts. Without an error it moves the
                // link to 6, which ends the wait in performAction.
                long detachDescriptor = frame.getDescriptor();
                if (detachDescriptor != 22)
                    return;

                DetachBody detachBody = (DetachBody) frame.getBody();
                ErrorCondition detachError = detachBody.getError();
                if (detachError != null)
                    throw new AmqpException(600, describeError(detachError, 2));

                link.setState(6);
                break;

            default:
                break;
        }
    }

    // Returns the delivery's last frame that has not been sent yet. Otherwise the
    // next part of the remaining payload is put into a new transfer frame. Returns
    // null if nothing is left to send.
    private AmqpFrame findUnsettledFrame(AmqpDelivery amqpDelivery) {
        // The backward scan returns a frame that is already built but not yet sent (send state 0),
        // such as one whose write was blocked; only when there is none is a new chunk cut. For
        // example, with a peer max frame of 4096 and a larger link max message size, the chunk
        // limit is 4032. 10000 remaining bytes then go out as 4032, 4032 and 1936 bytes, the last
        // with more set to false.
        for (int i = amqpDelivery.getFrameCount() - 1; i >= 0; i--)
        {
            AmqpFrame frame = amqpDelivery.getFrame(i);
            if (frame.getSendState() == 0)
            {
                return frame;
            }
        }

        if (amqpDelivery.getRemainingLength() <= 0) {
            return null;
        }

        AmqpSession session = amqpDelivery.getSession();
        AmqpLink link = amqpDelivery.getLink();
        int maxChunkSize = (int) link.getMaxMessageSize();
        // A chunk with its frame header and Transfer performative (64 bytes are kept for them)
        // also fits the peer's negotiated max frame size.
        if ((this.remoteMaxFrameSize > 0) && (this.remoteMaxFrameSize - 64 < maxChunkSize))
            maxChunkSize = (int) (this.remoteMaxFrameSize - 64);
        // The payload is cut into chunks no larger than that limit. For example,
        // 70000 bytes remaining with a limit of 65536 gives a 65536-byte buffer.
        byte[] outBuffer = (amqpDelivery.getRemainingLength() > maxChunkSize) ? new byte[maxChunkSize] : new byte[(int) amqpDelivery.getRemainingLength()];

        // The warning goes through onError rather than an exception, so the send continues.
        if ((amqpDelivery.getFormat() == 0) && (amqpDelivery.getValueType() != 16))
        {
            if (!StringUtils.isEmpty(amqpDelivery.getContentType()) || !StringUtils.isEmpty(amqpDelivery.getContentEncoding()))
                onError(202, "Warning: ContentType and ContentEncoding are ignored when message's ValueType is mvtBinary (16).");
        }

        // readChunk advances the delivery's remaining length, which is why the more flag set below
        // reflects what is still left.
        amqpDelivery.readChunk(outBuffer, maxChunkSize);

        AmqpFrame transferFrame = buildTransfer(link, outBuffer);
        TransferBody transferInfo = (TransferBody) transferFrame.getBody();
        transferInfo.setDeliveryId(amqpDelivery.getDeliveryId());
        transferInfo.setMore(amqpDelivery.getRemainingLength() > 0);

        // In settle mode 2 each delivery chooses for itself; buildTransfer has already set settled
        // for mode 1.
        if (link.getSenderSettleMode() == 2)
        {
            transferInfo.setSettled(amqpDelivery.isSendSettled());
        }

        // The frame is recorded on the delivery so the backward scan can return it again while it
        // is still unsent.
        amqpDelivery.addFrame(transferFrame);

        transferFrame.setDelivery(amqpDelivery);
        transferFrame.setLink(link);
        transferFrame.setSession(session);

        return transferFrame;
    }

    // Sends an AMQP message. This method blocks until all frames have been sent and,
    // unless the message is sent settled, until the peer has settled it.
    private void blockingSend(AmqpDelivery amqpDelivery) {
        // Loops until every frame is out, waiting on processIo while the link cannot send unless
        // its credit is ignored. Then it either settles at once or waits for the peer's
        // Disposition. On any AmqpException the delivery is dropped through abortSend and the
        // error is rethrown.
        logInfo("Starting blocking send for message with delivery Id '" + amqpDelivery.getDeliveryId() + "'.");

        AmqpSession session = amqpDelivery.getSession();
        AmqpLink link = amqpDelivery.getLink();

        try {
            link.setCurrentDelivery(amqpDelivery);
            AmqpFrame messageFrame;

            while ((messageFrame = findUnsettledFrame(amqpDelivery)) != null) {
                // Wait as long as the link cannot send.
                if (!link.canSend())
                {
                    if (session.getAvailableOutgoingWindow() <= 0)
                    {
                        logInfo("Outgoing window for session '" + session.getName() + "' has been consumed, waiting...");
                    }
                    if (link.getCredit() <= 0)
                    {
                        logInfo("All credit for link '" + link.getName() + "' has been consumed, waiting...");
                    }
                    if (!link.isCreditIgnored()) {
                        while (!link.canSend())
                        {
                            processIo();
                        }
                    }
                }

                sendFrame(messageFrame);
                // Marking the frame as sent keeps findUnsettledFrame from returning it again.
                messageFrame.setSendState(1);

                link.recordOutgoingTransfer();
                session.recordOutgoingTransfer();
            }

            amqpDelivery.setState(1);

            // Sender mode 1, or mode 2 with a pre-settled delivery, needs no reply, so the
            // delivery is settled and reported right away.
            if ((amqpDelivery.getLink().getSenderSettleMode() == 1)
                    || ((amqpDelivery.getLink().getSenderSettleMode() == 2) && amqpDelivery.isSendSettled())) {
                amqpDelivery.getSession().settleDelivery(amqpDelivery.getDeliveryId());
                this.unsettledOutgoing.remove(amqpDelivery);
                this.notifyDelivered(session.getName(), link.getName(), amqpDelivery.getDeliveryTag());
            }
            else {
                // Block until the settlement is received
                while (this.unsettledOutgoing.indexOf(amqpDelivery) >= 0) {
                    this.processIo();
                }
            }

            link.setCurrentDelivery(null);
            logInfo("Successfully sent message with delivery Id '" + amqpDelivery.getDeliveryId() + "'.");
        }
        catch (AmqpException ex) {
            this.abortSend(amqpDelivery);
            throw ex;
        }
    }

    // Sends the next frame of an AMQP message without blocking. Returns right away
    // if the link cannot send at the moment.
    private void sendNonBlocking(AmqpDelivery amqpDelivery) {
        // Sends at most one frame per call, and processTimers calls it again for every link's
        // current delivery until the whole message is out. A would-block error (135) leaves the
        // frame unsent and the delivery current, so the next call retries it.
        logInfo("Starting non-blocking send for message with delivery Id '" + amqpDelivery.getDeliveryId() + "'.");

        AmqpSession session = amqpDelivery.getSession();
        AmqpLink link = amqpDelivery.getLink();

        if (!(link.canSend() || link.isCreditIgnored())) {
            logInfo(link.getBlockedReason());
            return;
        }

        AmqpFrame messageFrame = findUnsettledFrame(amqpDelivery);
        link.setCurrentDelivery(amqpDelivery);
        link.updateFlowState(4);

        try {
            sendFrame(messageFrame);
            messageFrame.setSendState(1);
        }
        catch (AmqpException ex) {
            if (ex.getCode() == 135)
                return;

            this.abortSend(amqpDelivery);
            throw ex;
        }

        // If this was the last frame to be sent, then notify the client that the send of the message has been completed
        if (amqpDelivery.getRemainingLength() <= 0) {
            amqpDelivery.setState(1);
            link.setCurrentDelivery(null);

            if (link.updateFlowState(5)) {
                notifyLinkFlow(link.getName());
            }

            if ((link.getSenderSettleMode() == 1) || ((link.getSenderSettleMode() == 2) && amqpDelivery.isSendSettled()))
            {
                session.settleDelivery(amqpDelivery.getDeliveryId());
                unsettledOutgoing.remove(amqpDelivery);
                notifyDelivered(session.getName(), link.getName(), amqpDelivery.getDeliveryTag());
            }
        }

        link.recordOutgoingTransfer();
        session.recordOutgoingTransfer();
        logInfo("Successfully sent message with delivery Id '" + amqpDelivery.getDeliveryId() + "'.");
    }

    // Drops an outgoing delivery after a failed send. A message larger than the
    // maximum message size is ended with an aborted transfer frame.
    private void abortSend(AmqpDelivery amqpDelivery) {
        // A payload larger than the link's max message size spans several frames, so the peer is
        // told with a Transfer marked aborted. Either way, the delivery is removed from the
        // unsettled list, cleared from its link and settled in its session.
        if (amqpDelivery.getPayload().length > amqpDelivery.getLink().getMaxMessageSize())
        {
            AmqpFrame messageFrame = findUnsettledFrame(amqpDelivery);
            ((TransferBody) messageFrame.getBody()).setAborted(true);

            sendFrame(messageFrame);
        }
        unsettledOutgoing.remove(amqpDelivery);
        amqpDelivery.getLink().setCurrentDelivery(null);
        amqpDelivery.getSession().settleDelivery(amqpDelivery.getDeliveryId());
    }

    // Writes the specified frame information to the log. No action if the log
    // level is too low.
    private void logFrame(AmqpFrame frame, boolean outgoing) {
        // Frame dumps need log level 3. Each entry gives the direction, descriptor and name,
        // followed by a hex dump except for SASL init (65).
        if (this.getLogLevel() < 3) {
            return;
        }

        LogBuilder log = new LogBuilder();
        long descriptor = frame.getDescriptor();

        log.appendFormat("[AMQP] %s packet type (%d) %s.\r\n",
                new Object[] {
                    (outgoing ? "Outgoing" : "Incoming"),
                    Integer.valueOf((int) descriptor),
                    frameTypeName(descriptor)
                }
        );

        // SASL init frames carry the credentials, so their bytes are not logged
        if (descriptor != 65) {
            log.appendHex(frame.toBytes());
        }
        onLog(3, log.getText(), "Frame");
    }

    // Wrapper function that can be used to write out informational strings to the
    // log, given that the current log level is high enough.
    private void logInfo(String message) {
        logAtLevel(1, message, "Info");
    }

    // Wrapper function that can be used to write out trace strings to the log.
    private void logTrace(String message, String category) {
        logAtLevel(3, message, category);
    }

    // Wrapper function that can be used to write out strings to the log, given
    // that the current log level is high enough.
    private void logAtLevel(int level, String message, String category) {
        // A message is logged when its level is at most the configured one; info is level 1 and
        // trace is level 3.
        if (level > this.getLogLevel())
            return;

        onLog(level, message, category);
    }

    /**
     * Maps the descriptor numbers used by the frame handlers to names for logs and errors. Unknown
     * numbers keep their value in the text.
     */
    public static String frameTypeName(long frameType) {
        if (frameType == 0L) { return "EMPTY"; }
        if (frameType == 16L) { return "OPEN"; }
        if (frameType == 17L) { return "BEGIN"; }
        if (frameType == 18L) { return "ATTACH"; }
        if (frameType == 20L) { return "TRANSFER"; }
        if (frameType == 19L) { return "FLOW"; }
        if (frameType == 21L) { return "DISPOSITION"; }
        if (frameType == 22L) { return "DETACH"; }
        if (frameType == 24L) { return "CLOSE"; }
        if (frameType == 23L) { return "END"; }
        if (frameType == 64L) { return "SASL_MECHANISM"; }
        if (frameType == 66L) { return "SASL_CHALLENGE"; }
        if (frameType == 65L) { return "SASL_INIT"; }
        if (frameType == 67L) { return "SASL_RESPONSE"; }
        if (frameType == 68L) { return "SASL_OUTCOME"; }
        return "UNKNOWN FRAME (" + frameType + ")";
    }

    // Checks that the current frame is of the specified type. An exception is thrown
    // if the current frame is not of the specified type.
    public static void expectFrame(AmqpFrame frame, int frameType) {
        // Used by the state handlers where only one frame type is valid. The error names both the
        // expected and the received type.
        if (frame.getDescriptor() != frameType) {
            throw new AmqpException(600, "Expected a " + frameTypeName(frameType) + " frame, but received a " + frameTypeName(frame.getDescriptor()) + " frame instead.");
        }
    }

    private void selectSaslMechanism(String[] mechanisms)
    {
        // Only checks that the peer offers the mechanism chosen by saslMode, comparing against
        // each offered name after upper-casing it. A null list or no match fails with 600.
        // buildSaslInit then picks the same mechanism independently.
        if (mechanisms == null)
        {
            throw new AmqpException(600, "AMQP peer doesn't support any SASL mechanisms.");
        }

        String mechanism = (this.saslMode == 1) ? "ANONYMOUS" : "PLAIN";
        boolean mechFound = false;
        for (int i = 0; i < mechanisms.length; i++)
        {
            if (mechanisms[i].toUpperCase().equals(mechanism))
            {
                mechFound = true;
                break;
            }
        }

        if (mechFound == false)
        {
            throw new AmqpException(600, "AMQP peer doesn't support the '" + mechanism + "' SASL mechanism.");
        }
    }

    private String newContainerId() {
        // Concatenates the current millisecond time and this object's hash code. buildOpen uses it
        // only when no container id is set, and the result is kept for later Opens.
        return System.currentTimeMillis() + "" + this.hashCode();
    }

    private String newUniqueId() {
        return StringUtils.newId();
    }

    private AmqpFrame buildSaslInit() {
        // Frame type 1 marks a SASL frame. ANONYMOUS sends the mechanism name's bytes as the
        // initial response, while PLAIN sends the encoded authorization identity, username and
        // password.
        SaslInitBody saslInitBody = new SaslInitBody();
        String mechanism = (this.saslMode == 1) ? "ANONYMOUS" : "PLAIN";

        saslInitBody.setMechanism(mechanism);
        saslInitBody.setHostname(this.getHost());

        if (this.saslMode == 1) {
            saslInitBody.setInitialResponse(StringUtils.getBytes("ANONYMOUS"));
        } else {
            SaslPlainEncoder encoder = new SaslPlainEncoder();
            saslInitBody.setInitialResponse(StringUtils.getBytes(encoder.encode(this.username, this.password, this.authorizationIdentity)));
        }

        AmqpFrame saslInitFrame = new AmqpFrame();
        saslInitFrame.setFrameType(1);
        saslInitFrame.setBody(saslInitBody);

        return saslInitFrame;
    }

    private AmqpFrame buildOpen() {
        OpenBody openBody = new OpenBody();
        // The container id is generated once if empty and then kept. The idle timeout is
        // multiplied by 1000, so 30 becomes 30000 on the wire, and channel-max advertises
        // maxSessionCount.
        if (this.containerId.equals("")) {
            this.containerId = this.newContainerId();
        }
        openBody.setContainerId(this.containerId);
        openBody.setHostname(this.getHost());
        openBody.setMaxFrameSize(this.maxFrameSize);
        openBody.setChannelMax(this.maxSessionCount);
        openBody.setIdleTimeout(this.getIdleTimeout() * 1000);

        AmqpFrame openFrame = new AmqpFrame();
        openFrame.setBody(openBody);
        return openFrame;
    }

    private AmqpFrame buildClose() {
        // Carries no error; processTimers adds one before sending on idle timeout.
        CloseBody body = new CloseBody();
        AmqpFrame closeFrame = new AmqpFrame();
        closeFrame.setBody(body);
        return closeFrame;
    }

    private AmqpFrame buildBegin(AmqpSession session) {
        // Advertises the local per-session link limit as handle-max and is sent on the session's
        // local channel.
        BeginBody body = new BeginBody();
        body.setNextOutgoingId(session.getNextOutgoingId());
        body.setIncomingWindow(session.getIncomingWindow());
        body.setOutgoingWindow(session.getOutgoingWindow());
        body.setHandleMax(this.maxLinkCountPerSession);

        AmqpFrame beginFrame = new AmqpFrame();
        beginFrame.setBody(body);
        beginFrame.setChannel(session.getLocalChannel());

        return beginFrame;
    }

    private AmqpFrame buildEnd(int channelId) {
        EndBody body = new EndBody();
        AmqpFrame endFrame = new AmqpFrame();
        endFrame.setBody(body);
        endFrame.setChannel(channelId);

        return endFrame;
    }

    private AmqpFrame buildAttach(AmqpLink link) {
        // The role flag is true for receivers. A source and a target are always both sent, each
        // with the link's address for that side, and durability goes on exactly one of them.
        AttachBody attachBody = new AttachBody();
        attachBody.setName(link.getName());
        attachBody.setHandle(link.getHandle());

        attachBody.setRole(link.getRole() == 1);
        attachBody.setSenderSettleMode(link.getSenderSettleMode());
        attachBody.setReceiverSettleMode(link.getReceiverSettleMode());

        SourceBody sourceBody = new SourceBody();
        sourceBody.setAddress(link.getSourceAddress());
        TargetBody targetBody = new TargetBody();
        targetBody.setAddress(link.getTargetAddress());
        if (link.getTerminusDurability() != 0)
        {
            if (!StringUtils.isEmpty(link.getSourceAddress()))
            {
                sourceBody.setDurability(link.getTerminusDurability());
            }
            else
            {
                targetBody.setDurability(link.getTerminusDurability());
            }
        }

        attachBody.setSource(sourceBody);
        attachBody.setTarget(targetBody);

        attachBody.setMaxMessageSize(link.getMaxMessageSize());
        attachBody.setInitialDeliveryCount(link.getInitialDeliveryCount());

        AmqpFrame attachFrame = new AmqpFrame();
        attachFrame.setBody(attachBody);
        attachFrame.setChannel(link.getSession().getLocalChannel());

        return attachFrame;
    }

    private AmqpFrame buildDetach(AmqpLink link) {
        DetachBody body = new DetachBody();
        body.setClosed(true);
        body.setHandle(link.getHandle());

        AmqpFrame detachFrame = new AmqpFrame();
        detachFrame.setBody(body);
        detachFrame.setChannel(link.getSession().getLocalChannel());
        return detachFrame;
    }

    private AmqpFrame buildTransfer(AmqpLink link, byte[] payload) {
        AmqpFrame transferFrame = new AmqpFrame();
        TransferBody transferBody = new TransferBody();
        transferBody.setHandle(link.getHandle());
        // The delivery tag is the link's delivery count written as 4 bytes, so distinct counts
        // give distinct tags. findUnsettledFrame adds the delivery id afterwards.
        transferBody.setDeliveryTag(StringUtils.toBytes(link.getDeliveryCount(), 4)); // 4 bytes in length
        transferBody.setSettled(link.getSenderSettleMode() == 1);
        transferBody.setReceiverSettleMode(link.getReceiverSettleMode());
        transferFrame.setBody(transferBody);
        transferFrame.setPayload(payload);
        transferFrame.setChannel(link.getSession().getLocalChannel());
        return transferFrame;
    }

    private AmqpFrame buildFlow(AmqpSession session, AmqpLink link) {
        AmqpFrame flowFrame = new AmqpFrame();
        FlowBody flowBody = new FlowBody();

        // Session fields are always filled. Link fields are added only when a link is given, so
        // passing null yields a session-only Flow.
        flowBody.setNextIncomingId(session.getNextIncomingId());
        flowBody.setIncomingWindow(session.getIncomingWindow());
        flowBody.setNextOutgoingId(session.getNextOutgoingId());
        flowBody.setOutgoingWindow(session.getOutgoingWindow());

        if (link != null) {
            flowBody.setHandle(link.getHandle());
            flowBody.setDeliveryCount(link.getDeliveryCount());
            flowBody.setLinkCredit(link.getCredit());
            flowBody.setDrain(link.isDrain());
        }

        flowFrame.setBody(flowBody);
        flowFrame.setChannel(session.getLocalChannel());
        return flowFrame;
    }

    private AmqpFrame buildDisposition(int role, long first, boolean settled, int session_channel_id, DispositionState dispositionState) {
        AmqpFrame dispositionFrame = new AmqpFrame();
        DispositionBody dispositionBody = new DispositionBody();

        dispositionBody.setRole(role == 1);
        // Only first is set, with no last, so the Disposition covers a single delivery; role 1
        // becomes the receiver flag.
        dispositionBody.setFirst(first);

        dispositionBody.setSettled(settled);
        dispositionBody.setState(dispositionState);

        dispositionFrame.setBody(dispositionBody);
        dispositionFrame.setChannel(session_channel_id);
        return dispositionFrame;
    }

    private AmqpFrame buildEmptyFrame() {
        // An AmqpFrame with no body, sent as a heartbeat.
        return new AmqpFrame();
    }

    // Returns the session object with the given name. Returns null if no session
    // exists which is associated with the specified name.
    private AmqpSession findSessionByName(String name) {
        // Linear scan returning the first name match. Names are unique because beginSession
        // refuses duplicates.
        for (int i = 0; i < sessions.size(); i++)
        {
            AmqpSession session = (AmqpSession) sessions.get(i);
            if (session.getName().equals(name))
            {
                return session;
            }
        }
        return null;
    }

    // Returns the session object associated with the given remote channel. Returns
    // null if no session exists which is associated with the specified channel.
    private AmqpSession findSessionByRemoteChannel(int channel) {
        // Used for every incoming session frame except the Begin reply, since the remote channel
        // is recorded only when that reply arrives.
        for (int i = 0; i < sessions.size(); i++)
        {
            AmqpSession session = (AmqpSession) sessions.get(i);
            if (session.getRemoteChannel() == channel)
            {
                return session;
            }
        }
        return null;
    }

    // Returns the session object associated with the given local channel. Returns
    // null if no session exists which is associated with the specified channel.
    private AmqpSession findSessionByLocalChannel(int channel) {
        // Used for the Begin reply and by nextChannel to test whether a channel is free.
        for (int i = 0; i < sessions.size(); i++)
        {
            AmqpSession session = (AmqpSession) sessions.get(i);
            if (session.getLocalChannel() == channel)
            {
                return session;
            }
        }
        return null;
    }

    // Returns the link object that corresponds to the specified name. Returns null
    // if no such link exists.
    private AmqpLink findLinkByName(String name) {
        // Scans all links of all sessions, so link names are unique per connection rather than per
        // session.
        for (int i = 0; i < links.size(); i++)
        {
            AmqpLink currentLink = (AmqpLink) links.get(i);
            if (currentLink.getName().equals(name))
            {
                return currentLink;
            }
        }

        return null;
    }

    // Returns the link object that corresponds to the specified handle. Returns null
    // if no such link exists.
    private AmqpLink findLinkByHandle(long link_handle) {
        // Compares local handles, which nextLinkHandle keeps unique across the connection.
        for (int i = 0; i < links.size(); i++)
        {
            AmqpLink currentLink = (AmqpLink) links.get(i);
            if (currentLink.getHandle() == link_handle)
            {
                return currentLink;
            }
        }
        return null;
    }

    /**
     * The first argument is matched against the link's remote handle, the one the peer's
     * Transfer carries. A negative second argument matches
     * any partial delivery on that handle.
     */
    private AmqpDelivery findIncomingMessage(long link_handle, long delivery_id) {
        for (int i = 0; i < partialIncoming.size(); i++) {
            AmqpDelivery currentDelivery = (AmqpDelivery) partialIncoming.get(i);
            if (currentDelivery.getLink().getRemoteHandle() == link_handle)
            {
                if (delivery_id < 0)
                {
                    return currentDelivery;
                }
                else
                {
                    // The delivery id is read from the first frame of each partial delivery,
                    // because that frame is the one that carried it.
                    TransferBody transferBody = (TransferBody) currentDelivery.getFrame(0).getBody();
                    if (transferBody.getDeliveryId() == delivery_id)
                    {
                        return currentDelivery;
                    }
                }
            }
        }

        return null;
    }

    // Returns a simple string that describes the specified error code.
    private String saslErrorMessage(int errorCode) {
        // Code 0 never arrives here, since only non-zero outcomes are described. Codes other than
        // 1 to 4 give a generic text.
        switch (errorCode) {
            case 1 :
                return "Connection authentication failed due to an unspecified problem with the supplied credentials.";
            case 2 :
                return "Connection authentication failed due to a system error.";
            case 3 :
                return "Connection authentication failed due to a system error that is unlikely to be corrected without intervention.";
            case 4 :
                return "Connection authentication failed due to a transient system error.";
        }

        return "Unknown SASL code.";
    }

    // Returns a simple string that describes the specified error condition. If the
    // specified error is one of the built-in errors, then the condition itself is
    // used. Otherwise, the returned string indicates that the specified string
    // is an unknown error condition.
    private String describeError(ErrorCondition errorInfo, int context)
    {
        // Context 0 is connection, 1 session and 2 link, deciding which extra conditions are
        // recognised. For example, condition amqp:not-found with description 'gone' gives
        // "Condition: amqp:not-found" followed by "Description: gone" on the next line. An
        // unrecognised condition x appears as UNKNOWN ERROR CONDITION 'x'.
        String result = "";
        String errCondition = errorInfo.getCondition();

        // If this error condition is not known then say so, otherwise use the specified condition
        if (!isKnownErrorCondition(context, errCondition))
        {
            errCondition = "UNKNOWN ERROR CONDITION '" + errCondition + "'";
        }

        result = "Condition: " + errCondition;

        if (errorInfo.hasDescription()) {
            result = result + "\r\nDescription: " + errorInfo.getDescription();
        }

        if (errorInfo.hasInfo())
        {
            result = result + "\r\nInfo:";
            Hashtable info = errorInfo.getInfo();

            // Each info entry is added on its own tab-indented line as key : value.
            MapIterator itr = ThreadUtils.iterate(info);
            while (itr.moveNext()) {
                result = result + "\r\n\t" + itr.getKey() + " : " + ThreadUtils.lookup(info, itr.getKey());
            }
        }

        return result;
    }

    // Returns true if the error message maps to a known error condition.
    private boolean isKnownErrorCondition(int context, String condition) {
        // Check the error conditions shared across all contexts
        if (	"amqp:internal-error"            .equals(condition) ||
                "amqp:not-found"                 .equals(condition) ||
                "amqp:unauthorized-access"       .equals(condition) ||
                "amqp:decode-error"              .equals(condition) ||
                "amqp:resource-limit-exceeded"   .equals(condition) ||
                "amqp:not-allowed"               .equals(condition) ||
                "amqp:invalid-field"             .equals(condition) ||
                "amqp:not-implemented"           .equals(condition) ||
                "amqp:resource-locked"           .equals(condition) ||
                "amqp:precondition-failed"       .equals(condition) ||
                "amqp:resource-deleted"          .equals(condition) ||
                "amqp:illegal-state"             .equals(condition) ||
                "amqp:frame-size-too-small"      .equals(condition)  )
        {
            // The shared conditions are accepted in any context; the connection, session and link
            // lists are accepted only for their own context number.
            return true;
        }

        if (context == 0)
        {
            // Check the Connection Errors
            if (	"amqp:connection:forced"          .equals(condition) ||
                    "amqp:connection:framing-error"   .equals(condition) ||
                    "amqp:connection:redirect"        .equals(condition)  )
            {
                return true;
            }
        }
        else if (context == 1)
        {
            // Check the Session Errors
            if (	"amqp:session:window-violation"   .equals(condition) ||
                    "amqp:session:errant-link"        .equals(condition) ||
                    "amqp:session:handle-in-use"      .equals(condition) ||
                    "amqp:session:unattached-handle"  .equals(condition)  )
            {
                return true;
            }
        }
        else if (context == 2)
        {
            // Check the Link Errors
            if (	"amqp:link:detach-forced"         .equals(condition) ||
                    "amqp:link:transfer-limit-exceeded" .equals(condition) ||
                    "amqp:link:message-size-exceeded" .equals(condition) ||
                    "amqp:link:redirect"              .equals(condition) ||
                    "amqp:link:stolen"                .equals(condition)  )
            {
                return true;
            }
        }

        return false;
    }

    // Finds the next channel that hasn't been used yet, starting at the last
    // channel handed out.
    private int nextChannel() {
        // Scans forward from the last start point, wrapping with modulo 65535, so channels range
        // from 0 to 65534. The returned channel is not skipped past, so the next call rechecks it
        // first; that works because the new session is listed before nextChannel runs again. For
        // example, with channels 0 and 1 taken and a start of 0, it returns 2.
        int startChannel = this.nextChannel;
        do
        {
            if (findSessionByLocalChannel(nextChannel) == null)
            {
                return nextChannel;
            }

            nextChannel = (nextChannel + 1) % 65535;
        }
        while (nextChannel != startChannel);

        throw new AmqpException(603, "The maximum number of channels has been reached.");
    }

    // Finds the next link handle that hasn't been used yet, starting at the last
    // handle handed out.
    private long nextLinkHandle() {
        // Same wrap-around search over local link handles, modulo 4294967295, so handles range
        // from 0 to 4294967294. Fails with error 603 when all are in use.
        long startHandle = this.nextLinkHandle;

        do
        {
            if (findLinkByHandle(this.nextLinkHandle) == null)
            {
                return nextLinkHandle;
            }

            nextLinkHandle = (nextLinkHandle + 1) % 4294967295l; // 2 ^ 32 - 1
        }
        while (nextLinkHandle != startHandle);

        throw new AmqpException(603, "The maximum number of link handles has been reached.");
    }

    private int getIndexOfLink(String linkName) {
        // Gives the link's position for listener callbacks, or -1 when the link is not listed.
        for (int i = 0; i < links.size(); i++) {
            if (((AmqpLink) links.get(i)).getName().equals(linkName)) {
                return i;
            }
        }
        return -1;
    }

    private int getIndexOfSession(String sessionName) {
        for (int i = 0; i < sessions.size(); i++) {
            if (((AmqpSession) sessions.get(i)).getName().equals(sessionName)) {
                return i;
            }
        }
        return -1;
    }

    // Sends an attach frame for the link to the AMQP peer and waits until it is
    // attached. Returns true if the link was successfully attached.
    private boolean attachLink(AmqpLink link, boolean retry_on_error) {
        // Marks the link state 1 after the Attach is written and blocks on processIo until
        // handleLinkFrame sets 3. On any exception with retry_on_error true, the link is removed
        // from its session and from the connection list. The error is always rethrown, wrapped in
        // an AmqpException.
        try {
            this.sendFrame(this.buildAttach(link));
            link.setState(1);

            // Now we must wait for the broker to send us an attach response
            while (link.getState() != 3) {
                processIo();
            }
            return true;
        }

        // Remove the link from the list
        catch (Exception ex) {
            if (retry_on_error) {
                if (link.getSession() != null) {
                    link.getSession().removeLink(link);
                    link.setSession(null);
                }
                links.remove(link);
            }
            throw new AmqpException(ex);
        }
    }

    // This method should be called when the local session end response has been sent
    // to the server.
    private void removeSession(AmqpSession session) {
        // Removes the session, and every link it holds, from the connection lists and clears each
        // link's session reference. The session's own link list is left as it is.
        this.sessions.remove(session);

        for (int i = 0; i < session.getLinkCount(); i++) {
            session.getLink(i).setSession(null);
            links.remove(session.getLink(i));
        }
    }

    // This method should be called only when the detach response has been sent.
    private void removeLink(AmqpLink link) {
        // Expects the link to still belong to a session, since it reads getSession() before
        // clearing it.
        this.links.remove(link);
        link.getSession().removeLink(link);
        link.setSession(null);
    }
}

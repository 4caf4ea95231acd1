/*
 * Tests the AMQP client end to end against one embedded Artemis broker, which startBroker starts
 * before any test and stopBroker stops after all of them. The broker has an AMQP acceptor on a
 * free port, auto-created anycast queues and two users. Each test connects through connect or
 * through an extra acceptor from startAcceptor, then drives sessions, links and messages. It
 * checks broker queue counts, the strings the Events listener recorded and the codes of the
 * AmqpExceptions thrown. Each test uses its own queue name, so a queue count holds only that
 * test's messages. The frame codec test needs no broker: it round-trips frames through a
 * FrameBuffer.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.activemq.artemis.api.core.RoutingType;
import org.apache.activemq.artemis.api.core.SimpleString;
import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.config.impl.SecurityConfiguration;
import org.apache.activemq.artemis.core.security.Role;
import org.apache.activemq.artemis.core.server.ActiveMQServer;
import org.apache.activemq.artemis.core.server.ActiveMQServers;
import org.apache.activemq.artemis.core.settings.impl.AddressSettings;
import org.apache.activemq.artemis.spi.core.security.ActiveMQJAASSecurityManager;
import org.apache.activemq.artemis.spi.core.security.jaas.InVMLoginModule;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The AMQP 1.0 client against an embedded Artemis broker with an AMQP acceptor on 127.0.0.1.
 */
public class AmqpConnectionTest {

    /**
     * Shared by every test; extra acceptors are added to it at run time.
     */
    static ActiveMQServer server;
    /**
     * Port of the main AMQP acceptor, used by connect and by the tests that connect directly.
     */
    static int port;
    /**
     * Temporary broker instance directory, deleted quietly once all tests are done.
     */
    static File dir;

    /** Records the listener's events. */
    static class Events implements ConnectionListener {
        /**
         * Tests compare the whole toString of this list, such as "[status 0 OK, disconnected 0]",
         * so the text and order of each recorded string matter.
         */
        Vector seen = new Vector();
        public void fireLinkFlow(String l, int i) { }
        public void fireStatusChanged(int s, String info) { seen.add("status " + s + " " + info); }
        public void fireStatus(String m, int c, String d) { }
        public void fireDisconnected(int s, String info) { seen.add("disconnected " + s); }
        public void fireError(int c, String d) { seen.add("error " + c); }
        /**
         * Records "received <link>" for each incoming delivery; tests look for these strings or
         * count them.
         */
        public void fireDeliveryState(String s, int si, String l, int li, String tag, int[] state) { seen.add("received " + l); }
        public void fireDelivered(String s, int si, String l, int li, String tag) { seen.add("delivered " + l); }
        /**
         * Role and state are recorded as numbers; the send test expects "disposition out 1 0" for
         * the sender link.
         */
        public void fireDispositionUpdate(String s, int si, String l, int li, String tag, int role, int state) { seen.add("disposition " + l + " " + role + " " + state); }
        public void fireLog(int level, String m, String c) { }
    }

    @BeforeAll
    static void startBroker() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket closes at the end of the
        // try block, so the broker can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        dir = Files.createTempDirectory("artemis").toFile();
        ConfigurationImpl cfg = new ConfigurationImpl();
        // Messages stay in memory only, but the broker still needs the instance directory.
        cfg.setPersistenceEnabled(false);
        cfg.setJMXManagementEnabled(false);
        cfg.setSecurityEnabled(true);
        cfg.setBrokerInstance(dir);
        cfg.addAcceptorConfiguration("amqp", "tcp://127.0.0.1:" + port + "?protocols=AMQP");
        // "#" matches every address, so the first send to a name such as q1 creates the queue that
        // locateQueue then finds.
        cfg.addAddressSetting("#", new AddressSettings().setDefaultAddressRoutingType(RoutingType.ANYCAST)
            .setDefaultQueueRoutingType(RoutingType.ANYCAST).setAutoCreateQueues(true).setAutoCreateAddresses(true));
        // The single role "amq" gets every permission; both users below are given it.
        cfg.putSecurityRoles("#", java.util.Set.of(new Role("amq", true, true, true, true, true, true, true, true, true, true)));
        SecurityConfiguration users = new SecurityConfiguration();
        users.addUser("user", "secret");
        users.addRole("user", "amq");
        users.addUser("guest", "guest");
        users.addRole("guest", "amq");
        // The default user is the one taken when a connection sends no credentials, as the
        // anonymous connections in these tests do.
        users.setDefaultUser("guest");
        server = ActiveMQServers.newActiveMQServer(cfg, null, new ActiveMQJAASSecurityManager(InVMLoginModule.class.getName(), users));
        server.start();
    }

    @AfterAll
    static void stopBroker() throws Exception {
        server.stop();
        org.apache.commons.io.FileUtils.deleteQuietly(dir);
    }

    /** Starts one more AMQP acceptor with the given parameters on a free port and returns the port. */
    static int startAcceptor(String _name, String _params) throws Exception {
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        // An acceptor created after startup must be started; the extra parameters follow a ";",
        // e.g. "maxFrameSize=1024".
        server.getRemotingService().createAcceptor(_name, "tcp://127.0.0.1:" + free + "?protocols=AMQP;" + _params).start();
        return free;
    }

    /**
     * Always logs in as "user"; in these tests mode 2 authenticates with the password and mode 1
     * is anonymous. A failed login throws from connect, e.g. code 602 for a wrong password.
     */
    static AmqpConnection connect(Events _events, int _saslMode, String _password) {
        AmqpConnection conn = new AmqpConnection(_events, null);
        conn.setSaslMode(_saslMode);
        conn.setUsername("user");
        conn.setPassword(_password);
        conn.connect("127.0.0.1", port);
        return conn;
    }

    @Test
    void connectsWithPlainAndAnonymousAndRejectsWrongPassword() {
        Events events = new Events();
        AmqpConnection conn = connect(events, 2, "secret");
        assertTrue(conn.isConnected());
        conn.disconnect();
        assertFalse(conn.isConnected());
        // A clean connect and disconnect record exactly one status event and one disconnect, with
        // no error event.
        assertEquals("[status 0 OK, disconnected 0]", events.seen.toString());

        AmqpConnection anonymous = connect(new Events(), 1, "");
        assertTrue(anonymous.isConnected());
        anonymous.disconnect();

        AmqpException e = assertThrows(AmqpException.class, () -> connect(new Events(), 2, "wrong"));
        assertEquals(602, e.getCode());
    }

    @Test
    void sendsAndReceivesInOrder() {
        Events events = new Events();
        AmqpConnection conn = connect(events, 2, "secret");
        conn.setSocketTimeout(10); // a blocking send waits for the broker's settlement
        conn.beginSession("s");
        conn.attachSender("s", "out", "q1");
        String[] bodies = { "first", "second" };
        for (int i = 0; i < 2; i++) {
            conn.getConnectionMessage().setMessageId("m" + i);
            conn.getConnectionMessage().setValue(bodies[i]);
            conn.sendMessage("out");
        }
        // Both messages are already queued when the count is read, because each blocking send
        // returned only after the broker settled it.
        assertEquals(2, server.locateQueue(SimpleString.of("q1")).getMessageCount());

        conn.setLinkSettleMode(1);
        conn.attachReceiver("s", "in", "q1");
        for (int i = 0; i < 2; i++) {
            conn.receiveMessage("in");
            // Messages come back in the order sent, each with its message id.
            assertEquals(bodies[i], conn.getCurrentIncoming().getValue());
            assertEquals("m" + i, conn.getCurrentIncoming().getMessageId());
        }
        assertTrue(events.seen.contains("delivered out"));
        assertTrue(events.seen.contains("disposition out 1 0"));
        assertTrue(events.seen.contains("received in"));

        // With no message left, receive waits the full second and then fails with 201.
        conn.setTimeoutSeconds(1);
        long start = System.currentTimeMillis();
        AmqpException e = assertThrows(AmqpException.class, () -> conn.receiveMessage("in"));
        assertEquals(201, e.getCode());
        assertTrue(System.currentTimeMillis() - start >= 1000);

        // Teardown goes from links to session to connection.
        conn.detachLink("in");
        conn.detachLink("out");
        conn.endSession("s");
        conn.disconnect();
        assertFalse(conn.isConnected());
    }

    @Test
    void receivesAMessageOfManyFramesOnASecondSession() {
        AmqpConnection conn = new AmqpConnection(new Events(), null);
        conn.setSaslMode(1);
        // Set before connect so the 512-byte limit is in force when the connection opens. The
        // 89600-character body (16 × 5600) then needs many transfer frames, which the receiver
        // must join again.
        conn.config("MaxFrameSize=512");
        conn.connect("127.0.0.1", port);
        conn.setSocketTimeout(10);
        conn.beginSession("s1");
        // The sender is attached on s1 and the receiver on s2, so the delivery crosses sessions.
        conn.beginSession("s2");
        conn.attachSender("s1", "out", "q3");
        String big = "0123456789abcdef".repeat(5600);
        String[] bodies = { big, "small" };
        for (int i = 0; i < 2; i++) {
            conn.getConnectionMessage().setMessageId("m" + i);
            conn.getConnectionMessage().setValue(bodies[i]);
            conn.sendMessage("out");
        }
        conn.setLinkSettleMode(1);
        conn.attachReceiver("s2", "in", "q3");
        for (int i = 0; i < 2; i++) {
            conn.receiveMessage("in");
            assertEquals(bodies[i], conn.getCurrentIncoming().getValue());
            assertEquals("m" + i, conn.getCurrentIncoming().getMessageId());
        }
        conn.disconnect();
    }

    @Test
    void sendsWithinThePeersMaxFrameSize() throws Exception {
        // The broker accepts frames of at most 1024 bytes here, so the 5000-character body must be
        // split to fit. A count of 1 shows the broker took it whole.
        int smallPort = startAcceptor("small", "maxFrameSize=1024");
        AmqpConnection conn = new AmqpConnection(new Events(), null);
        conn.setSaslMode(1);
        conn.connect("127.0.0.1", smallPort);
        conn.setSocketTimeout(10);
        conn.beginSession("s");
        conn.attachSender("s", "out", "q5");
        conn.getConnectionMessage().setValue("x".repeat(5000));
        conn.sendMessage("out");
        assertEquals(1, server.locateQueue(SimpleString.of("q5")).getMessageCount());
        conn.disconnect();
    }

    @Test
    void maxLinkCountPerSessionLimitsAttaches() {
        AmqpConnection conn = connect(new Events(), 2, "secret");
        // Even with the limit 0, the first attach succeeds; only the second fails, with 603.
        conn.config("MaxLinkCountPerSession=0");
        conn.beginSession("s");
        conn.attachSender("s", "a", "q4");
        assertEquals(603, assertThrows(AmqpException.class, () -> conn.attachSender("s", "b", "q4")).getCode());
        conn.disconnect();
    }

    @Test
    void propertiesAndUnknownNames() {
        AmqpConnection conn = new AmqpConnection(null, null);
        // Setting a property returns "". The value 4294967295 reads back as 2147483647, the
        // largest int.
        assertEquals("", conn.config("MaxFrameSize=4294967295"));
        assertEquals("2147483647", conn.config("MaxFrameSize"));
        conn.config("DefaultCredit=7");
        // Property names are matched ignoring case.
        assertEquals("7", conn.config("defaultcredit"));
        assertEquals("1.0", conn.config("ProtocolVersion"));
        // No connection is needed: unknown properties, links and sessions all fail with 202.
        assertEquals(202, assertThrows(AmqpException.class, () -> conn.config("NoSuchProperty")).getCode());
        assertEquals(202, assertThrows(AmqpException.class, () -> conn.config("SenderSettleMode[nolink]")).getCode());
        assertEquals(202, assertThrows(AmqpException.class, () -> conn.endSession("nosession")).getCode());
        assertEquals(202, assertThrows(AmqpException.class, () -> conn.attachSender("nosession", "l", "q")).getCode());
        assertEquals(202, assertThrows(AmqpException.class, () -> conn.sendMessage("nolink")).getCode());
        assertEquals(202, assertThrows(AmqpException.class, () -> conn.detachLink("nolink")).getCode());
    }

    @Test
    void settledModeAndCreditRefillInAutomaticReceive() {
        Events events = new Events();
        AmqpConnection conn = connect(events, 2, "secret");
        // Settle mode 1 makes sends settled at once; credit 1 with threshold 0 grants one message
        // at a time.
        conn.config("DefaultSenderSettleMode=1");
        conn.config("DefaultCredit=1");
        conn.config("DefaultCreditThreshold=0");
        conn.beginSession("s");
        conn.attachSender("s", "out", "q2");
        assertEquals("1", conn.config("SenderSettleMode[out]"));
        for (int i = 0; i < 2; i++) {
            conn.getConnectionMessage().setValue("v" + i);
            conn.sendMessage("out");
        }
        // settled sends are delivered at once, without a disposition from the broker
        assertEquals("[status 0 OK, delivered out, delivered out]", events.seen.toString());

        conn.attachReceiver("s", "in", "q2");
        // In this mode the link receives by itself, so an explicit receive fails with 202.
        // Messages then arrive while processTimers runs.
        assertEquals(202, assertThrows(AmqpException.class, () -> conn.receiveMessage("in")).getCode());
        // Polls for up to 10 seconds until both deliveries are recorded.
        long end = System.currentTimeMillis() + 10000;
        while (events.seen.size() < 5 && System.currentTimeMillis() < end) {
            conn.processTimers();
        }
        // one credit at a time: the second message comes only after the credit is refilled
        assertEquals("[status 0 OK, delivered out, delivered out, received in, received in]", events.seen.toString());
        // The current incoming message is the last one received, v1.
        assertEquals("v1", conn.getCurrentIncoming().getValue());
        conn.disconnect();
    }

    @Test
    void saslMechanismNotOfferedFails() throws Exception {
        // This acceptor offers only PLAIN, so the anonymous client fails with 600 and stays
        // disconnected.
        int plainPort = startAcceptor("plain", "saslMechanisms=PLAIN");
        AmqpConnection conn = new AmqpConnection(null, null);
        conn.setSaslMode(1);
        AmqpException e = assertThrows(AmqpException.class, () -> conn.connect("127.0.0.1", plainPort));
        assertEquals(600, e.getCode());
        assertFalse(conn.isConnected());
    }

    @Test
    void frameCodecWaitsForWholeFramesAndRoundTrips() {
        TransferBody transfer = new TransferBody();
        transfer.setHandle(3);
        transfer.setDeliveryId(300);
        transfer.setDeliveryTag(new byte[] { 0, 0, 0, 1 });
        transfer.setMore(true);
        AmqpDelivery message = new AmqpDelivery();
        message.setMessageId("id1");
        Hashtable value = new Hashtable();
        value.put("text", "x".repeat(300));
        value.put("n", Long.valueOf(-5));
        value.put("list", new Vector(java.util.List.of(Boolean.TRUE, Double.valueOf(1.5))));
        message.setValue(value);
        AmqpFrame frame = new AmqpFrame();
        frame.setChannel(5);
        frame.setBody(transfer);
        frame.setPayload(message.getPayload());
        byte[] bytes = frame.toBytes();

        FrameBuffer buffer = new FrameBuffer();
        // With only 10 bytes buffered, parse returns null and keeps the bytes for the next call.
        buffer.append(bytes, 0, 10);
        assertNull(AmqpFrame.parse(buffer));
        buffer.append(bytes, 10, bytes.length);
        // An empty frame is queued after the transfer; parse takes one frame per call.
        buffer.append(new AmqpFrame().toBytes());
        AmqpFrame back = AmqpFrame.parse(buffer);
        // 20 is the transfer descriptor 0x14.
        assertEquals(20, back.getDescriptor());
        assertEquals(5, back.getChannel());
        TransferBody body = (TransferBody) back.getBody();
        assertEquals(3, body.getHandle());
        assertEquals(300, body.getDeliveryId());
        assertTrue(body.isMore());
        // The settled flag was never set, so it is encoded as absent and decodes as absent.
        assertFalse(body.hasSettled());

        AmqpDelivery received = new AmqpDelivery();
        // Direction 2 marks an incoming delivery; assemble decodes the payload from the added
        // frames.
        received.setDirection(2);
        received.addFrame(back);
        received.assemble();
        // The tag bytes 0, 0, 0, 1 are read back as the hex text "00000001".
        assertEquals("00000001", received.getDeliveryTag());
        assertEquals("id1", received.getMessageId());
        // The map with text, a negative Long and a nested Vector of Boolean and Double decodes to
        // an equal Hashtable.
        assertEquals(value, received.getValue());

        // The empty frame has descriptor 0, and parsing it leaves the buffer empty.
        assertEquals(0, AmqpFrame.parse(buffer).getDescriptor());
        assertEquals(0, buffer.size());

        DispositionState rejected = new DispositionState();
        rejected.setState(1);
        rejected.setErrorCondition("amqp:not-found");
        DispositionBody disposition = new DispositionBody();
        disposition.setFirst(7);
        disposition.setState(rejected);
        buffer.append(frameOf(disposition).toBytes());
        DispositionBody decoded = (DispositionBody) AmqpFrame.parse(buffer).getBody();
        assertEquals(7, decoded.getFirst());
        // Only first was set, so last decodes as absent.
        assertFalse(decoded.hasLast());
        assertEquals(1, decoded.getState().getState());
        assertEquals("amqp:not-found", decoded.getState().getErrorCondition());
    }

    /**
     * Wraps a body in a frame with the frame's default channel.
     */
    static AmqpFrame frameOf(AmqpBody _body) {
        AmqpFrame frame = new AmqpFrame();
        frame.setBody(_body);
        return frame;
    }
}

package SyveLio;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * One message, sent or received: its message id, its body value and the transfer frames that
 * carry it. A byte[] value travels as a data section, any other value as an amqp-value section.
 */
public class AmqpDelivery {

    private AmqpConnection connection = null;
    private AmqpSession session = null;
    private AmqpLink link = null;
    private long deliveryId = -1;
    private String messageId = "";
    private Object value = null;
    private String contentType = null;
    private String contentEncoding = null;
    private int direction = 0;
    private int state = 0;
    private boolean settled = false;
    private boolean sendSettled = false;
    private boolean aborted = false;
    private Vector frames = new Vector();
    private byte[] payload = null;
    private int readOffset = 0;

    /**
     * Clears the message and its frames.
     */
    public void reset() {
        connection = null;
        session = null;
        link = null;
        deliveryId = -1;
        messageId = "";
        value = null;
        contentType = null;
        contentEncoding = null;
        direction = 0;
        state = 0;
        settled = false;
        sendSettled = false;
        aborted = false;
        frames.clear();
        payload = null;
        readOffset = 0;
    }

    /**
     * Takes the message of another delivery: message id, value, content type and encoding.
     * @param _other the delivery copied
     */
    public void copyFrom(AmqpDelivery _other) {
        messageId = _other.messageId;
        value = _other.value;
        contentType = _other.contentType;
        contentEncoding = _other.contentEncoding;
        sendSettled = _other.sendSettled;
        payload = null;
        readOffset = 0;
    }

    /** @return the message id, or empty */
    public String getMessageId() {
        return messageId;
    }

    /** @param _messageId the message id, or empty for none */
    public void setMessageId(String _messageId) {
        this.messageId = _messageId;
    }

    /** @return the body value: a String, number, boolean, byte[], Vector, Hashtable or null */
    public Object getValue() {
        return value;
    }

    /** @param _value the body value */
    public void setValue(Object _value) {
        this.value = _value;
    }

    /** @return 16 when the value is binary, else 0 */
    public int getValueType() {
        return (value instanceof byte[]) ? 16 : 0;
    }

    /** @return the message format: 0 */
    public int getFormat() {
        return 0;
    }

    /** @return the content type of a received message, or null */
    public String getContentType() {
        return contentType;
    }

    /** @return the content encoding of a received message, or null */
    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * Returns the encoded message: the properties section (when a message id is set) and the
     * body section; for a received message, the bytes of its transfers.
     * @return the bytes
     */
    public byte[] getPayload() {
        if (payload == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!StringUtils.isEmpty(messageId)) {
                Vector fields = new Vector();
                fields.add(AmqpTypes.str(messageId));
                out.writeBytes(AmqpTypes.described(0x73, AmqpTypes.list(fields)));
            }
            if (value instanceof byte[]) {
                out.writeBytes(AmqpTypes.described(0x75, AmqpTypes.bin((byte[]) value)));
            } else {
                out.writeBytes(AmqpTypes.described(0x77, AmqpTypes.value(value)));
            }
            payload = out.toByteArray();
        }
        return payload;
    }

    /** @return the number of payload bytes not yet put into transfers */
    public long getRemainingLength() {
        return getPayload().length - readOffset;
    }

    /**
     * Copies the next payload bytes.
     * @param _buffer the buffer filled
     * @param _max the most bytes to copy
     */
    public void readChunk(byte[] _buffer, int _max) {
        int count = (int) Math.min(Math.min(_buffer.length, _max), getRemainingLength());
        System.arraycopy(getPayload(), readOffset, _buffer, 0, count);
        readOffset += count;
    }

    /**
     * Adds a transfer frame of the delivery; a received transfer's settled flag is taken over.
     * @param _frame the frame
     */
    public void addFrame(AmqpFrame _frame) {
        frames.add(_frame);
        if (direction == 2 && _frame.getBody() instanceof TransferBody && ((TransferBody) _frame.getBody()).hasSettled()) {
            settled = ((TransferBody) _frame.getBody()).isSettled();
        }
    }

    /** @return the number of frames */
    public int getFrameCount() {
        return frames.size();
    }

    /**
     * @param _index the frame index
     * @return the frame
     */
    public AmqpFrame getFrame(int _index) {
        return (AmqpFrame) frames.get(_index);
    }

    /**
     * Joins the bytes of the received transfers and decodes the message: message id, content
     * type and encoding from the properties section, the value from the body sections (data
     * bytes become text when the connection's DecodeBinaryMessage is set).
     */
    public void assemble() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames.size(); i++) {
            out.writeBytes(getFrame(i).getPayload());
        }
        payload = out.toByteArray();
        ByteArrayOutputStream data = null;
        AmqpTypes reader = new AmqpTypes(payload, 0);
        while (reader.hasMore()) {
            Object section = reader.read();
            if (!(section instanceof AmqpTypes.Described) || !(((AmqpTypes.Described) section).descriptor instanceof Number)) {
                throw new AmqpException(600, "Malformed message section.");
            }
            long code = ((Number) ((AmqpTypes.Described) section).descriptor).longValue();
            Object content = ((AmqpTypes.Described) section).value;
            if (code == 0x73 && content instanceof Vector) {
                Object id = AmqpBody.field((Vector) content, 0);
                messageId = (id == null) ? "" : (id instanceof byte[]) ? StringUtils.toHex((byte[]) id) : id.toString();
                contentType = AmqpBody.stringField((Vector) content, 6);
                contentEncoding = AmqpBody.stringField((Vector) content, 7);
            } else if (code == 0x75 && content instanceof byte[]) {
                if (data == null) {
                    data = new ByteArrayOutputStream();
                }
                data.writeBytes((byte[]) content);
            } else if (code == 0x76 || code == 0x77) {
                value = content;
            }
        }
        if (data != null) {
            value = data.toByteArray();
            if (connection != null && connection.getDecodeBinaryMessage()) {
                value = new String((byte[]) value, java.nio.charset.Charset.forName(connection.getBinaryMessageEncoding()));
            }
        }
    }

    /** @return the delivery tag as hex, or empty before the first transfer */
    public String getDeliveryTag() {
        if (frames.size() == 0 || !(getFrame(0).getBody() instanceof TransferBody)) {
            return "";
        }
        byte[] tag = ((TransferBody) getFrame(0).getBody()).getDeliveryTag();
        return (tag == null) ? "" : StringUtils.toHex(tag);
    }

    /** @param _connection the connection */
    public void setConnection(AmqpConnection _connection) {
        this.connection = _connection;
    }

    /** @return the session */
    public AmqpSession getSession() {
        return session;
    }

    /** @param _session the session */
    public void setSession(AmqpSession _session) {
        this.session = _session;
    }

    /** @return the link */
    public AmqpLink getLink() {
        return link;
    }

    /** @param _link the link */
    public void setLink(AmqpLink _link) {
        this.link = _link;
    }

    /** @param _direction 1 outgoing, 2 incoming */
    public void setDirection(int _direction) {
        this.direction = _direction;
    }

    /** @return the delivery id */
    public long getDeliveryId() {
        return deliveryId;
    }

    /** @param _deliveryId the delivery id */
    public void setDeliveryId(long _deliveryId) {
        this.deliveryId = _deliveryId;
    }

    /** @param _state 1 sent, 2 settled by the peer */
    public void setState(int _state) {
        this.state = _state;
    }

    /** @return true when a received message came settled */
    public boolean isSettled() {
        return settled;
    }

    /** @param _settled the settled flag */
    public void setSettled(boolean _settled) {
        this.settled = _settled;
    }

    /** @return true when a message on a mixed-mode link is sent settled */
    public boolean isSendSettled() {
        return sendSettled;
    }

    /** @param _aborted true when the sender aborted the delivery */
    public void setAborted(boolean _aborted) {
        this.aborted = _aborted;
    }
}

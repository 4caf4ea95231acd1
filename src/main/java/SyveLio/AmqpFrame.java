package SyveLio;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * One AMQP 1.0 frame: the 8-byte frame header (size, data offset, type, channel), a performative
 * body and, for transfers, the message bytes after it. A frame without a body is an empty
 * (heartbeat) frame.
 */
public class AmqpFrame {

    private int frameType = 0;
    private int channel = 0;
    private AmqpBody body = null;
    private long descriptor = 0;
    private byte[] payload = new byte[0];
    private int sendState = 0;
    private AmqpDelivery delivery = null;
    private AmqpLink link = null;
    private AmqpSession session = null;

    /**
     * Takes one whole frame off the front of a buffer.
     * @param _buffer the bytes received
     * @return the frame, or null when the buffer does not yet hold a whole frame
     */
    public static AmqpFrame parse(FrameBuffer _buffer) {
        if (_buffer.size() < 8) {
            return null;
        }
        byte[] header = _buffer.peek(0, 8);
        long size = ((header[0] & 0xFFL) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
        if (size < 8 || _buffer.size() < size) {
            return null;
        }
        byte[] bytes = _buffer.peek(0, (int) size);
        _buffer.remove(0, (int) size);

        AmqpFrame frame = new AmqpFrame();
        frame.frameType = header[5] & 0xFF;
        frame.channel = ((header[6] & 0xFF) << 8) | (header[7] & 0xFF);
        int offset = (header[4] & 0xFF) * 4;
        if (offset >= bytes.length) {
            return frame;
        }
        AmqpTypes reader = new AmqpTypes(bytes, offset);
        Object value = reader.read();
        if (!(value instanceof AmqpTypes.Described) || !(((AmqpTypes.Described) value).descriptor instanceof Number)) {
            throw new AmqpException(600, "Malformed frame body.");
        }
        AmqpTypes.Described described = (AmqpTypes.Described) value;
        frame.descriptor = ((Number) described.descriptor).longValue();
        frame.body = newBody(frame.descriptor);
        if (frame.body != null) {
            frame.body.decodeFields((described.value instanceof Vector) ? (Vector) described.value : new Vector());
        }
        frame.payload = new byte[bytes.length - reader.getPosition()];
        System.arraycopy(bytes, reader.getPosition(), frame.payload, 0, frame.payload.length);
        return frame;
    }

    // Creates the body object for a descriptor code, or null for a frame type not handled here.
    private static AmqpBody newBody(long _descriptor) {
        switch ((int) _descriptor) {
            case 0x10: return new OpenBody();
            case 0x11: return new BeginBody();
            case 0x12: return new AttachBody();
            case 0x13: return new FlowBody();
            case 0x14: return new TransferBody();
            case 0x15: return new DispositionBody();
            case 0x16: return new DetachBody();
            case 0x17: return new EndBody();
            case 0x18: return new CloseBody();
            case 0x40: return new SaslMechanismsBody();
            case 0x41: return new SaslInitBody();
            case 0x44: return new SaslOutcomeBody();
            default: return null;
        }
    }

    /**
     * Encodes the frame with its header.
     * @return the bytes
     */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bodyBytes = (body == null) ? new byte[0] : body.toBytes();
        out.writeBytes(StringUtils.toBytes(8 + bodyBytes.length + (body == null ? 0 : payload.length), 4));
        out.write(2);
        out.write(frameType);
        out.writeBytes(StringUtils.toBytes(channel, 2));
        out.writeBytes(bodyBytes);
        if (body != null) {
            out.writeBytes(payload);
        }
        return out.toByteArray();
    }

    /** @return the descriptor code of the body, 0 for an empty frame */
    public long getDescriptor() {
        return (body != null) ? body.getDescriptor() : descriptor;
    }

    /** @param _frameType 0 for an AMQP frame, 1 for a SASL frame */
    public void setFrameType(int _frameType) {
        this.frameType = _frameType;
    }

    /** @return the channel */
    public int getChannel() {
        return channel;
    }

    /** @param _channel the channel */
    public void setChannel(int _channel) {
        this.channel = _channel;
    }

    /** @return the body, or null for an empty frame or an unhandled frame type */
    public AmqpBody getBody() {
        return body;
    }

    /** @param _body the body */
    public void setBody(AmqpBody _body) {
        this.body = _body;
    }

    /** @return the bytes after the body */
    public byte[] getPayload() {
        return payload;
    }

    /** @param _payload the bytes after the body */
    public void setPayload(byte[] _payload) {
        this.payload = _payload;
    }

    /** @return 0 while the frame is not sent, 1 once sent */
    public int getSendState() {
        return sendState;
    }

    /** @param _sendState 0 while the frame is not sent, 1 once sent */
    public void setSendState(int _sendState) {
        this.sendState = _sendState;
    }

    /** @param _delivery the delivery the frame carries */
    public void setDelivery(AmqpDelivery _delivery) {
        this.delivery = _delivery;
    }

    /** @param _link the link of the frame */
    public void setLink(AmqpLink _link) {
        this.link = _link;
    }

    /** @param _session the session of the frame */
    public void setSession(AmqpSession _session) {
        this.session = _session;
    }
}

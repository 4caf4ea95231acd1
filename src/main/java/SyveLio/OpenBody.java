package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The AMQP 1.0 open performative (descriptor 0x10).
 */
public class OpenBody extends AmqpBody {

    private String containerId = "";
    private String hostname = null;
    private long maxFrameSize = 4294967295L;
    private int channelMax = 65535;
    private long idleTimeout = 0;
    private Hashtable properties = null;

    /** @return the descriptor code 0x10 */
    public long getDescriptor() {
        return 0x10;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.str(containerId), AmqpTypes.str(hostname), AmqpTypes.uint(maxFrameSize),
            AmqpTypes.ushort(channelMax), idleTimeout > 0 ? AmqpTypes.uint(idleTimeout) : null });
    }

    protected void decodeFields(Vector _fields) {
        containerId = stringField(_fields, 0);
        hostname = stringField(_fields, 1);
        maxFrameSize = longField(_fields, 2, 4294967295L);
        channelMax = (int) longField(_fields, 3, 65535);
        idleTimeout = longField(_fields, 4, 0);
        properties = mapField(_fields, 9);
    }

    /** @param _containerId the container id */
    public void setContainerId(String _containerId) {
        this.containerId = _containerId;
    }

    /** @param _hostname the host name */
    public void setHostname(String _hostname) {
        this.hostname = _hostname;
    }

    /** @return the max frame size */
    public long getMaxFrameSize() {
        return maxFrameSize;
    }

    /** @param _maxFrameSize the max frame size */
    public void setMaxFrameSize(long _maxFrameSize) {
        this.maxFrameSize = _maxFrameSize;
    }

    /** @return the highest channel number */
    public int getChannelMax() {
        return channelMax;
    }

    /** @param _channelMax the highest channel number */
    public void setChannelMax(int _channelMax) {
        this.channelMax = _channelMax;
    }

    /** @return the idle timeout in milliseconds, 0 for none */
    public long getIdleTimeout() {
        return idleTimeout;
    }

    /** @param _idleTimeout the idle timeout in milliseconds, 0 for none */
    public void setIdleTimeout(long _idleTimeout) {
        this.idleTimeout = _idleTimeout;
    }

    /** @return the connection properties, or null */
    public Hashtable getProperties() {
        return properties;
    }
}

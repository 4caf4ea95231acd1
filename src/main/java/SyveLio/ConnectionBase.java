package SyveLio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The TCP client under a protocol connection: it opens and closes the socket, writes bytes,
 * hands the bytes that arrive to receiveBytes, and raises the connection events that the
 * protocol class overrides.
 */
public abstract class ConnectionBase {

    /** Guards the connection state; waits and signals use it too. */
    protected final Object lock = new Object();

    /**
     * The thread that drives the I/O when it is not the caller's; null when every call drives
     * its own I/O. Events raised on another thread are queued for it.
     */
    protected Thread workerThread = null;

    /** A transport that delivers queued events itself; null for the socket. */
    protected Object transport = null;

    private String host = "";
    private int port = 0;
    private int connectTimeout = 0;
    private int socketTimeout = 0;
    private int idleTimeout = 0;
    private int logLevel = 1;
    private int optionFlags = 0;
    private boolean secure = false;

    private Socket socket = null;
    private InputStream input = null;
    private OutputStream output = null;
    private int bytesWritten = 0;
    private long lastActivity = 0;
    private AmqpException failure = null;
    private Runnable callbackRunner = null;

    /**
     * Creates the connection. The protocol class keeps the listener; the socket needs neither.
     * @param _listener the caller's event listener, or null
     * @param _container the object that holds the connection, or null
     */
    protected ConnectionBase(Object _listener, Object _container) {
    }

    /**
     * Connects to a host.
     * @param _host the host name
     * @param _port the port
     */
    public abstract void connect(String _host, int _port);

    /**
     * Disconnects from the host.
     */
    public abstract void disconnect();

    /**
     * Takes the bytes that arrived.
     * @param _data the bytes
     * @param _oob true for out-of-band data
     */
    public abstract void receiveBytes(byte[] _data, boolean _oob);

    /** @return the host name */
    public String getHost() {
        return host;
    }

    /** @param _host the host name */
    public void setHost(String _host) {
        this.host = _host;
    }

    /** @return the port */
    public int getPort() {
        return port;
    }

    /** @param _port the port */
    public void setPort(int _port) {
        this.port = _port;
    }

    /** @return the connect timeout in seconds, 0 for none */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** @param _seconds the connect timeout in seconds, 0 for none */
    public void setConnectTimeout(int _seconds) {
        this.connectTimeout = _seconds;
    }

    /** @return the seconds a wait for the peer may last, 0 for no limit */
    public int getSocketTimeout() {
        return socketTimeout;
    }

    /** @param _seconds the seconds a wait for the peer may last, 0 for no limit */
    public void setSocketTimeout(int _seconds) {
        this.socketTimeout = _seconds;
    }

    /** @return the idle timeout in seconds, 0 for none */
    public int getIdleTimeout() {
        return idleTimeout;
    }

    /** @param _seconds the idle timeout in seconds, 0 for none */
    public void setIdleTimeout(int _seconds) {
        this.idleTimeout = _seconds;
    }

    /** @return the log level: 0 none, 1 info, 2 verbose, 3 frames */
    public int getLogLevel() {
        return logLevel;
    }

    /** @param _level the log level: 0 none, 1 info, 2 verbose, 3 frames */
    public void setLogLevel(int _level) {
        this.logLevel = _level;
    }

    /** @return the option flags */
    public int getOptionFlags() {
        return optionFlags;
    }

    /** @param _flags the option flags */
    public void setOptionFlags(int _flags) {
        this.optionFlags = _flags;
    }

    /** @return true for a TLS connection; the socket here is plain TCP */
    public boolean isSecure() {
        return secure;
    }

    /** @return true while the socket is open */
    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /** @return true when bytes can be written now */
    public boolean isWritable() {
        return isConnected();
    }

    /** @return the number of bytes the last writeBytes wrote */
    public int getBytesWritten() {
        return bytesWritten;
    }

    /**
     * Opens (true) or closes (false) the socket to Host and Port.
     * @param _active true to open
     */
    public void setActive(boolean _active) {
        if (!_active) {
            closeSocket();
            return;
        }
        if (isConnected()) {
            return;
        }
        adjustPort();
        failure = null;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), connectTimeout * 1000);
            s.setTcpNoDelay(true);
            socket = s;
            input = s.getInputStream();
            output = s.getOutputStream();
        } catch (IOException e) {
            closeSocket();
            throw new AmqpException(1120, "Cannot connect to " + host + ":" + port + ": " + AmqpException.messageOf(e));
        }
        lastActivity = System.currentTimeMillis();
        onStatusChanged(0, "OK");
        onReady();
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        input = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // the socket is gone either way
            }
        }
    }

    /**
     * Writes bytes to the socket.
     * @param _data the bytes
     */
    public void writeBytes(byte[] _data) {
        bytesWritten = 0;
        if (output == null) {
            throw new AmqpException(1120, "The connection is closed.");
        }
        try {
            output.write(_data);
            output.flush();
        } catch (IOException e) {
            fail(new AmqpException(1120, "Connection dropped by remote host: " + AmqpException.messageOf(e)));
            throw takeFailure();
        }
        bytesWritten = _data.length;
        lastActivity = System.currentTimeMillis();
    }

    private AmqpException takeFailure() {
        AmqpException e = failure;
        failure = null;
        return e;
    }

    /**
     * Hands the bytes that have arrived to receiveBytes, waiting a little for them. Throws the
     * error a frame handler passed to fail, a dropped connection (1120), or a timeout (201) when
     * the peer has been silent for more than SocketTimeout seconds.
     */
    protected void processIo() {
        if (callbackRunner != null && workerThread == Thread.currentThread()) {
            callbackRunner.run();
        }
        Socket s = socket;
        if (s == null) {
            throw new AmqpException(1120, "The connection is closed.");
        }
        byte[] buffer = new byte[65536];
        int count;
        try {
            s.setSoTimeout(20);
            count = input.read(buffer);
        } catch (SocketTimeoutException e) {
            count = 0;
        } catch (IOException e) {
            count = -1;
        }
        if (count > 0) {
            lastActivity = System.currentTimeMillis();
            byte[] data = new byte[count];
            System.arraycopy(buffer, 0, data, 0, count);
            receiveBytes(data, false);
        }
        if (failure != null) {
            throw takeFailure();
        }
        if (count < 0) {
            fail(new AmqpException(1120, "Connection dropped by remote host."));
            throw takeFailure();
        }
        if (count == 0 && socketTimeout > 0 && System.currentTimeMillis() - lastActivity > socketTimeout * 1000L) {
            throw new AmqpException(201, "Timeout; the peer has not answered in " + socketTimeout + " seconds.");
        }
    }

    /**
     * Ends the connection after an error: the socket is closed, onDisconnected is raised, and the
     * error is thrown by the I/O call that is running.
     * @param _error the error
     */
    protected void fail(AmqpException _error) {
        if (failure == null) {
            failure = _error;
        }
        if (socket != null) {
            closeSocket();
            onDisconnected(_error.getCode(), _error.getMessage());
        }
    }

    /**
     * Runs the timers of the connection; here it only processes I/O.
     */
    public void processTimers() {
        processIo();
    }

    /**
     * Waits until events queued for the worker thread have run; nothing to wait for here.
     */
    protected void waitForCompletion() {
    }

    /**
     * Lets the I/O of the worker thread run the queued events.
     * @param _runner the runner of the queued events
     */
    void setCallbackRunner(Runnable _runner) {
        this.callbackRunner = _runner;
    }

    /**
     * Closes the connection and frees its resources.
     */
    public void close() {
        setActive(false);
        finishClose();
    }

    /**
     * Frees the socket once the connection is closed.
     */
    protected void finishClose() {
        closeSocket();
        failure = null;
    }

    /**
     * Sets the defaults of all settings.
     */
    protected void reset() {
        host = "";
        port = 0;
        connectTimeout = 0;
        socketTimeout = 0;
        idleTimeout = 0;
        logLevel = 1;
        failure = null;
    }

    /**
     * Clears the connection back to its defaults.
     */
    public void clear() {
        reset();
    }

    /**
     * Chooses the port that matches the security mode; nothing to change here.
     */
    public void adjustPort() {
    }

    /**
     * Gets or sets a property by name: "Name" gets it, "Name=value" sets it and gives "".
     * @param _setting the request text
     * @return the value got, or ""
     */
    public String config(String _setting) {
        synchronized (lock) {
            return handleProperty(new PropertyRequest(_setting));
        }
    }

    /**
     * Handles the properties of the base connection: ConnectTimeout and IdleTimeout.
     * @param _req the request
     * @return the value got, or ""
     */
    protected String handleProperty(PropertyRequest _req) {
        if (_req.isProperty("ConnectTimeout")) {
            if (_req.isGet()) {
                return connectTimeout + "";
            }
            connectTimeout = _req.getIntValue();
        } else if (_req.isProperty("IdleTimeout")) {
            if (_req.isGet()) {
                return idleTimeout + "";
            }
            idleTimeout = _req.getIntValue();
        } else {
            throw new AmqpException(202, "Unknown property '" + _req.getName() + "'.");
        }
        return "";
    }

    /**
     * Raised when the status changes.
     * @param _status the status code, 0 for OK
     * @param _info the status text
     */
    public void onStatusChanged(int _status, String _info) {
    }

    /**
     * Raised with a status message.
     * @param _message the message
     * @param _code the code
     * @param _description the description
     * @param _detail more detail
     */
    public void onStatus(String _message, int _code, String _description, String _detail) {
    }

    /**
     * Raised when the connection is closed.
     * @param _status the status code, 0 for OK
     * @param _info the status text
     */
    public void onDisconnected(int _status, String _info) {
    }

    /**
     * Raised for an error that does not end the current call.
     * @param _code the error code
     * @param _description the error text
     */
    public void onError(int _code, String _description) {
    }

    /**
     * Raised when the socket can take bytes.
     */
    public void onReady() {
    }

    /**
     * Raised with a log line.
     * @param _logLevel the level
     * @param _logMessage the text
     * @param _logCategory the category
     */
    public void onLog(int _logLevel, String _logMessage, String _logCategory) {
    }
}

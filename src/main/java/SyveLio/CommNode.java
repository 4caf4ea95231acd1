package SyveLio;

/**
 * A communication node: one client connection of the server and the session running on it.
 */
public class CommNode {

    /** The session of the connection. */
    private ServerSession session;

    /**
     * Creates a node.
     * @param _session the session of the connection
     */
    public CommNode(ServerSession _session) {
        this.session = _session;
    }

    /**
     * Returns the session of the connection.
     * @return the session
     */
    public ServerSession getSession() {
        return session;
    }
}

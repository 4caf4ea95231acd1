package SyveLio;

/**
 * The response of a command handler to a command of a session.
 */
public abstract class CommandResponse {

    /** The session the response goes to. */
    protected ServerSession session;

    /**
     * Creates a response.
     * @param _session the session the response goes to
     */
    protected CommandResponse(ServerSession _session) {
        this.session = _session;
    }

    /**
     * Returns the session the response goes to.
     * @return the session
     */
    public ServerSession getSession() {
        return session;
    }
}

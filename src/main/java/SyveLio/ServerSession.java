package SyveLio;

/**
 * A client session of the server: its id, its state (user and current database) and the server it
 * belongs to.
 */
public class ServerSession {

    /**
     * The state of a session.
     */
    public static class State {
        /** The current database, or null when none is chosen. */
        public ServerDatabase database;
        /** The logged-in user. */
        public User user;
    }

    /**
     * A user as logged in: name and client host.
     */
    public static class User {
        private String name;
        private String host;

        /**
         * Creates a user.
         * @param _name the user name
         * @param _host the host the user connects from
         */
        public User(String _name, String _host) {
            this.name = _name;
            this.host = _host;
        }

        /**
         * Returns the user name.
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the host the user connects from.
         * @return the host
         */
        public String getHost() {
            return host;
        }
    }

    /** The session id. */
    private String id;

    /** The server. */
    private ServerContext server;

    /** The session state. */
    private State state = new State();

    /**
     * Creates a session.
     * @param _id the session id
     * @param _server the server the session belongs to
     */
    public ServerSession(String _id, ServerContext _server) {
        this.id = _id;
        this.server = _server;
    }

    /**
     * Returns the session id.
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the session state.
     * @return the state
     */
    public State getState() {
        return state;
    }

    /**
     * Returns the server.
     * @return the server context
     */
    public ServerContext getServer() {
        return server;
    }

    /**
     * Returns the metadata of the databases the session sees.
     * @return the server's metadata
     */
    public ServerMetadata getMetadata() {
        return server.getMetadata();
    }
}

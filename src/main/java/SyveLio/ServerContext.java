package SyveLio;

/**
 * The state a MySQL protocol server shares between its sessions: the security (grants), the
 * metadata of its databases and its log.
 */
public class ServerContext {

    /** The users' grants. */
    public final ServerSecurity security = new ServerSecurity();

    /** The databases and their tables. */
    private ServerMetadata metadata = new ServerMetadata();

    /** The server log. */
    private ServerLogger logger;

    /**
     * Creates a server context.
     * @param _log the writer of the server log, or null for no log
     */
    public ServerContext(LogWriter _log) {
        this.logger = new ServerLogger(_log);
    }

    /**
     * Returns the metadata of the databases.
     * @return the metadata
     */
    public ServerMetadata getMetadata() {
        return metadata;
    }

    /**
     * Returns the server log.
     * @return the log
     */
    public ServerLogger getLogger() {
        return logger;
    }
}

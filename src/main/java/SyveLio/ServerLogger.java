package SyveLio;

/**
 * The server log: writes the messages of the sessions through a LogWriter, the session id as the
 * category.
 */
public class ServerLogger {

    /** The writer, or null when nothing is logged. */
    private LogWriter writer;

    /**
     * Creates a server log.
     * @param _writer the writer, or null for no log
     */
    public ServerLogger(LogWriter _writer) {
        this.writer = _writer;
    }

    /**
     * Writes a message.
     * @param _level the level of the message
     * @param _sessionId the id of the session
     * @param _message the message
     * @throws QueryException if the log cannot be written
     */
    public void log(int _level, String _sessionId, String _message) throws QueryException {
        if(writer != null) {
            writer.write(_level, _message, _sessionId);
        }
    }
}

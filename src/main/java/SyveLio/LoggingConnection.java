package SyveLio;

/**
 * A connection that keeps a log and a chain of execution contexts.
 */
public interface LoggingConnection extends PropertySource {

    /**
     * Writes a log message.
     * @param _message the message
     * @param _level the level
     * @param _type the message type, e.g. "INFO"
     * @param _category the category
     */
    void log(String _message, int _level, String _type, String _category);

    /**
     * Returns the context the connection runs in now.
     * @return the innermost context, or null
     * @throws Exception if it cannot be obtained
     */
    ExecutionContext getCurrentContext() throws Exception;
}

package SyveLio;

/**
 * Receives the errors that do not end a call; the caller hands it in as the "ErrorManager" setting.
 */
public interface ErrorManager {

    /**
     * Logs an error.
     * @param _level the log level
     * @param _category the category, e.g. "META"
     * @param _message the message
     */
    void log(int _level, String _category, String _message);
}

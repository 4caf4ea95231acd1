package SyveLio;


/**
 * Creates query errors from message templates.
 */
public final class ErrorFactory {

    private ErrorFactory() {
    }

    /**
     * Creates a QueryException.
     * @param _code the error code
     * @param _message the message
     * @return the exception, to be thrown by the caller
     */
    public static QueryException create(String _code, String _message) {
        return new QueryException(_code, _message);
    }

    /**
     * Creates a QueryException whose message is a template filled with arguments ({0}, {1}...).
     * @param _code the error code
     * @param _pattern the message template
     * @param _args the values for the template
     * @return the exception, to be thrown by the caller
     */
    public static QueryException create(String _code, String _pattern, Object[] _args) {
        String message = _args == null || _args.length == 0 ? _pattern : LogMessages.format(_pattern, _args);
        return new QueryException(_code, message);
    }
}

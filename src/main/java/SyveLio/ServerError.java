package SyveLio;

/**
 * An error a MySQL protocol server reports to its client: error number, SQL state and message.
 */
public class ServerError {

    private int code;

    private String sqlState;

    private String message;

    /**
     * Creates an error.
     * @param _code the error number
     * @param _sqlState the SQL state
     * @param _message the message
     */
    public ServerError(int _code, String _sqlState, String _message) {
        this.code = _code;
        this.sqlState = _sqlState;
        this.message = _message;
    }

    /**
     * Returns the same error with another message.
     * @param _message the message
     * @return the new error
     */
    public ServerError withMessage(String _message) {
        return new ServerError(code, sqlState, _message);
    }

    /**
     * Returns the error number.
     * @return the number
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the SQL state.
     * @return the state
     */
    public String getSqlState() {
        return sqlState;
    }

    /**
     * Returns the message.
     * @return the message
     */
    public String getMessage() {
        return message;
    }
}

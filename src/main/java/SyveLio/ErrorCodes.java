package SyveLio;

/**
 * Error codes shared by the components.
 */
public final class ErrorCodes {

    /** MySQL protocol: access denied (error 1045, SQL state 28000); the message is set by withMessage. */
    public static final ServerError ACCESS_DENIED = new ServerError(1045, "28000", "Access denied");

    private ErrorCodes() {
    }
}

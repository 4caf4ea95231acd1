package SyveLio;

/**
 * Error codes shared by the components.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }
}

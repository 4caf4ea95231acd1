package SyveLio;

/**
 * The type of the values an expression gives.
 */
public enum ResultType {
    BOOLEAN
}

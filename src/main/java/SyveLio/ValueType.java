package SyveLio;

/**
 * The kind of a literal SQL value.
 */
public enum ValueType {
    NULL, STRING, NUMBER
}

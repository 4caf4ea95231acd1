package SyveLio;

/**
 * A node of a parsed SQL statement: a condition, an expression or a value.
 */
public interface SqlNode {
}

package SyveLio;

/**
 * Base of the SQL expression tree: comparisons, functions, compound and negated conditions,
 * column references and values.
 */
public abstract class Condition implements SqlNode {
}

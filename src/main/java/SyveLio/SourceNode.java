package SyveLio;

/**
 * The node of the source data an expression is evaluated on.
 */
public interface SourceNode {
}

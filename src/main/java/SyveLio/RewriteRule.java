package SyveLio;

/**
 * A rule that rewrites a function call of a query into an equivalent expression.
 */
public interface RewriteRule {

    /**
     * Tells whether the rule applies to a node.
     * @param condition the node
     * @return true when {@link #toCaseExpression(SqlNode)} can rewrite it
     */
    boolean isIsNullCall(SqlNode condition);

    /**
     * Rewrites a node the rule applies to.
     * @param condition the node
     * @return the rewritten condition
     * @throws Exception thrown if the node cannot be rewritten
     */
    Condition toCaseExpression(SqlNode condition) throws Exception;
}

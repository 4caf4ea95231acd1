/*
 * Rewrites a one-argument ISNULL call into a CASE function node that tests the argument against
 * NULL and yields 1 or 0. isIsNullCall checks the node's shape, and toCaseExpression relies on
 * that shape: any other node would fail on the cast or on reading the first argument.
 */
package SyveLio;

final class IsNullCaseRule implements RewriteRule {
    private static final String ISNULL_NAME = "ISNULL";
    /**
     * The same three value elements are placed into every rewritten expression rather than being
     * built per call.
     */
    private static final ValueElement ONE_VALUE =
            new ValueElement(new SqlValue(ValueType.NUMBER, "1"));
    private static final ValueElement ZERO_VALUE =
            new ValueElement(new SqlValue(ValueType.NUMBER, "0"));
    private static final ValueElement NULL_VALUE =
            new ValueElement(SqlValue.nullValue());

    // rewrites ISNULL(x) as CASE WHEN x IS NULL THEN 1 ELSE 0
    @Override
    public Condition toCaseExpression(SqlNode condition) throws Exception {
        FunctionCondition function = (FunctionCondition) condition;
        ObjectList args = new ObjectList<>();
        ComparisonCondition comparison = new ComparisonCondition(
                (Condition) function.getArguments().get(0), ComparisonOperator.IS, NULL_VALUE);

        // The argument order is fixed: a null first slot, then the IS NULL comparison, then the
        // THEN value 1, then the ELSE value 0.
        args.add(null);
        args.add(comparison);
        args.add(ONE_VALUE);
        args.add(ZERO_VALUE);

        // Carrying the alias over keeps the rewritten expression under the name the original call
        // had.
        if (function.hasAlias())
            return new FunctionCondition("CASE", function.getAlias(), args);
        else
            return new FunctionCondition("CASE", args);
    }

    @Override
    public boolean isIsNullCall(SqlNode condition) {
        if (!(condition instanceof FunctionCondition))
            return false;

        FunctionCondition function = (FunctionCondition) condition;

        // The name match ignores case and the argument count must be exactly one.
        return (StringUtil.equalsIgnoreCase(ISNULL_NAME, function.getName())
                && 1 == function.getArguments().size());
    }
}

package SyveLio;

/**
 * Two conditions joined by AND or OR.
 */
public class CompoundCondition extends Condition {

    private final Condition left;
    private final LogicalOperator operator;
    private final Condition right;

    /**
     * Creates a compound condition.
     * @param _left the left side
     * @param _operator the joining operator
     * @param _right the right side
     */
    public CompoundCondition(Condition _left, LogicalOperator _operator, Condition _right) {
        left = _left;
        operator = _operator;
        right = _right;
    }

    public Condition getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Condition getRight() {
        return right;
    }
}

package SyveLio;

/**
 * A comparison of two operands, e.g. <code>Number = 'INC1'</code> or <code>x IS NULL</code>.
 */
public class ComparisonCondition extends Condition {

    private final Condition left;
    private final ComparisonOperator operator;
    private final Condition right;

    /**
     * Creates a comparison.
     * @param _left the left operand
     * @param _operator the operator
     * @param _right the right operand
     */
    public ComparisonCondition(Condition _left, ComparisonOperator _operator, Condition _right) {
        left = _left;
        operator = _operator;
        right = _right;
    }

    public Condition getLeftOperand() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public Condition getRightOperand() {
        return right;
    }

    @Override
    public String toString() {
        return left + " " + operator + " " + right;
    }
}

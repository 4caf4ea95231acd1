package SyveLio;

/**
 * The negation of a condition.
 */
public class NotCondition extends Condition {

    private final Condition condition;

    /**
     * Creates a negation.
     * @param _condition the negated condition
     */
    public NotCondition(Condition _condition) {
        condition = _condition;
    }

    public Condition getCondition() {
        return condition;
    }
}

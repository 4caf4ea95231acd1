package SyveLio;

/**
 * One item of an order by list.
 */
public class OrderItem {

    private final Condition expression;
    private final OrderDirection direction;

    /**
     * Creates an order item.
     * @param _expression what is ordered by, usually a column reference
     * @param _direction the direction
     */
    public OrderItem(Condition _expression, OrderDirection _direction) {
        expression = _expression;
        direction = _direction;
    }

    public Condition getExpression() {
        return expression;
    }

    public OrderDirection getDirection() {
        return direction;
    }
}

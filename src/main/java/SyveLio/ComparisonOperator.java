package SyveLio;

/**
 * The operators of a comparison condition.
 */
public enum ComparisonOperator {
    EQUAL, NOT_EQUAL, CONTAINS, LIKE, IN, NOT_IN, IS, SMALLER, SMALLER_EQUAL, BIGGER, BIGGER_EQUAL
}

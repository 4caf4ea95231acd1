package SyveLio;

/**
 * The operators joining the two sides of a compound condition.
 */
public enum LogicalOperator {
    And, Or
}

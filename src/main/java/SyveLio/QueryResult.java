package SyveLio;

/**
 * The result of a query.
 */
public interface QueryResult {
}

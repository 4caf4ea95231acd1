package SyveLio;

/**
 * Information about the query a table is read for.
 */
public class QueryContext {
}

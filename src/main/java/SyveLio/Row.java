package SyveLio;

/**
 * One row of a result.
 */
public interface Row {
}

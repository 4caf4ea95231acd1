package SyveLio;

/**
 * The type information the visitors of a query tree share.
 */
public class TypeContext {
}

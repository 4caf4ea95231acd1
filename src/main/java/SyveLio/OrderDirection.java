package SyveLio;

/**
 * The direction of an order by item.
 */
public enum OrderDirection {
    Asc, Desc
}

package SyveLio;

/**
 * A value bound to a filter.
 */
public abstract class BoundValue {

    /**
     * Returns the value.
     * @return the value, or null
     */
    public abstract Object getValue();

    /**
     * Tells whether the value is null.
     * @return true for null
     */
    public boolean isNull() {
        return getValue() == null;
    }
}

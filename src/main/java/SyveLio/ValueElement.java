package SyveLio;

/**
 * A value in an expression: one literal, or the list of literals of an IN comparison.
 */
public class ValueElement extends Condition {

    private final ObjectList<SqlValue> values = new ObjectList<SqlValue>();

    /**
     * Creates an element holding one value.
     * @param _value the value
     */
    public ValueElement(SqlValue _value) {
        values.add(_value);
    }

    /**
     * Creates an element holding a list of values, as the right side of IN.
     * @param _values the values
     */
    public ValueElement(ObjectList<SqlValue> _values) {
        values.addAll(_values);
    }

    /**
     * Returns the first value.
     * @return the value, or null for an empty list
     */
    public SqlValue getValue() {
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Returns all values.
     * @return the values
     */
    public ObjectList<SqlValue> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.size() == 1 ? String.valueOf(values.get(0)) : values.toString();
    }
}

package SyveLio;

/**
 * Converts the values of expressions.
 */
public class ValueConverter {

    /**
     * Reads a value as a boolean: a Boolean as it is, a number as true when not zero, text such as
     * "true"/"false", "yes"/"no" or a number.
     * @param _value the value
     * @param _default the result for null or a value that is no boolean
     * @return the boolean
     */
    public boolean toBoolean(Object _value, boolean _default) {
        if (_value instanceof Boolean) {
            return (Boolean) _value;
        }
        if (_value instanceof Number) {
            return ((Number) _value).doubleValue() != 0;
        }
        return Utils.toBoolean(_value == null ? null : _value.toString(), _default);
    }
}

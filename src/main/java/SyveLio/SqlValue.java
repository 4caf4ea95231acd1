package SyveLio;

/**
 * A literal SQL value: its type and its text.
 */
public class SqlValue {

    private final ValueType type;
    private final String text;

    /**
     * Creates a value.
     * @param _type the value type
     * @param _text the value text, null for the NULL value
     */
    public SqlValue(ValueType _type, String _text) {
        type = _type;
        text = _text;
    }

    /**
     * Returns the SQL NULL value.
     * @return a value of type NULL without text
     */
    public static SqlValue nullValue() {
        return new SqlValue(ValueType.NULL, null);
    }

    public ValueType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        if (type == ValueType.NULL) {
            return "NULL";
        }
        return type == ValueType.STRING ? "'" + text.replace("'", "''") + "'" : text;
    }
}

package SyveLio;

/**
 * A literal made from a value formatted by a data source's formatter.
 */
public class TypedLiteral extends SqlValue {

    /**
     * Creates a literal.
     * @param _type the value type
     * @param _text the formatted text
     */
    public TypedLiteral(ValueType _type, String _text) {
        super(_type, _text);
    }
}

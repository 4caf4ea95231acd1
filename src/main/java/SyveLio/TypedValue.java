package SyveLio;

import java.util.Objects;

/**
 * A value with its data type. Two typed values are equal when their values and types are.
 */
public class TypedValue extends BoundValue {

    private final Object value;
    private final int type;
    private final TypeInfo typeInfo;

    /**
     * Creates a typed value.
     * @param _value the value
     * @param _type its <code>java.sql.Types</code> code
     * @param _typeInfo the type names of the data source
     */
    public TypedValue(Object _value, int _type, TypeInfo _typeInfo) {
        value = _value;
        type = _type;
        typeInfo = _typeInfo;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public String getTypeName() {
        return typeInfo.getTypeName(type);
    }

    @Override
    public boolean equals(Object _other) {
        return _other instanceof TypedValue && type == ((TypedValue) _other).type && Objects.equals(value, ((TypedValue) _other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, type);
    }
}

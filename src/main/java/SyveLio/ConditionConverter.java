package SyveLio;

/**
 * Converts the operands of a column-operator-value comparison into the column's internal name and
 * the value text.
 */
public class ConditionConverter {

    /**
     * Converts a comparison of a column with a value, in either order.
     * @param _comparison the comparison
     * @param _column receives the column side
     * @param _value receives the value side
     * @param _table the metadata of the table the column belongs to
     * @param _op the operator the comparison is encoded with; IN and NOT_IN join their values
     * @param _property the column property holding the internal name
     * @return false when the comparison is not a known column against a value
     * @throws QueryException if the metadata cannot be read
     */
    public static boolean convert(ComparisonCondition _comparison, FieldValue _column, FieldValue _value,
                                  TableMetadata _table, ComparisonOperator _op, String _property) throws QueryException {
        Condition left = _comparison.getLeftOperand();
        Condition right = _comparison.getRightOperand();
        if (left instanceof ValueElement && right instanceof ColumnReference) {
            Condition swap = left;
            left = right;
            right = swap;
        }
        if (!(left instanceof ColumnReference) || !(right instanceof ValueElement)) {
            return false;
        }
        if (!convertColumn((ColumnReference) left, _column, _table, _property)) {
            return false;
        }
        convertValue((ValueElement) right, _value);
        if (_op == ComparisonOperator.IN || _op == ComparisonOperator.NOT_IN) {
            _value.value = String.join(",", _value.getValues());
        }
        return true;
    }

    /**
     * Resolves a column reference against the table metadata.
     * @param _ref the column reference
     * @param _field receives the column and its internal name
     * @param _table the table metadata
     * @param _property the property holding the internal name, null for "other:internalname"; a column
     *                  without it gives its own name
     * @return false when the table has no such column
     * @throws QueryException if the metadata cannot be read
     */
    public static boolean convertColumn(ColumnReference _ref, FieldValue _field, TableMetadata _table,
                                        String _property) throws QueryException {
        ColumnMetadata col = _table == null ? null : _table.getColumn(_ref.getName());
        if (col == null) {
            return false;
        }
        String name = col.getProperty(_property == null ? "other:internalname" : _property);
        _field.column = col;
        _field.value = StringUtil.isEmpty(name) ? col.getName() : name;
        _field.setColumnName(_field.value);
        return true;
    }

    /**
     * Reads the text of a value element.
     * @param _element the value element
     * @param _field receives the first value as value and every value in the value list
     */
    public static void convertValue(ValueElement _element, FieldValue _field) {
        for (SqlValue v : _element.getValues()) {
            _field.getValues().add(v == null ? null : v.getText());
        }
        _field.value = _field.getValues().isEmpty() ? null : _field.getValues().get(0);
    }

    /**
     * Loads the column metadata of a table through the client.
     * @param _client the client of the call
     * @param _table the table name
     * @return the table metadata
     * @throws QueryException if the columns cannot be listed
     */
    public static TableMetadata loadTableMetadata(RestClient _client, String _table) throws QueryException {
        return _client.loadTableMetadata(_table);
    }
}

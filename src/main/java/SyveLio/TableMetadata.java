package SyveLio;

/**
 * The metadata of a table: its name and its columns in order. Column names match regardless of case.
 */
public class TableMetadata {

    private String name;
    private ColumnMetadata[] columns;

    /**
     * Creates the metadata of a table.
     * @param _name the table name
     * @param _columns the columns
     */
    public TableMetadata(String _name, ColumnMetadata[] _columns) {
        name = _name;
        columns = _columns == null ? new ColumnMetadata[0] : _columns;
    }

    public String getName() {
        return name;
    }

    public ColumnMetadata[] getColumns() {
        return columns;
    }

    /**
     * Returns a column by name.
     * @param _name the column name, any case
     * @return the column, or null when the table has none of that name
     * @throws QueryException not thrown by this implementation; loaders may fail here
     */
    public ColumnMetadata getColumn(String _name) throws QueryException {
        for (ColumnMetadata col : columns) {
            if (Utils.equalsIgnoreCase(col.getName(), _name)) {
                return col;
            }
        }
        return null;
    }

    /**
     * Tells whether the table has a column of this name.
     * @param _name the column name, any case
     * @return true when the column exists
     * @throws QueryException see {@link #getColumn(String)}
     */
    public boolean hasColumn(String _name) throws QueryException {
        return getColumn(_name) != null;
    }

    /**
     * Returns a property of a column.
     * @param _column the column name
     * @param _property the property name
     * @return the value, or null when the column or the property is missing
     * @throws QueryException see {@link #getColumn(String)}
     */
    public String getColumnProperty(String _column, String _property) throws QueryException {
        ColumnMetadata col = getColumn(_column);
        return col == null ? null : col.getProperty(_property);
    }
}

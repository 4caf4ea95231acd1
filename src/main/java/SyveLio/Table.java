package SyveLio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tables: the name, the columns (the fixed ones, then one per extension column) and the
 * connection properties applied before the columns are set up.
 */
public abstract class Table {

    /** The table name, e.g. <code>sys_information</code>. */
    protected String tableName;
    /** The columns: <code>columnCount</code> fixed columns, then the extension columns. */
    protected ColumnMetadata[] columns;
    /** The number of fixed columns. */
    protected int columnCount;
    /** The columns added by extensions; they follow the fixed columns. */
    protected ColumnExtension[] extraColumns = new ColumnExtension[]{};
    /** The connection properties, set before {@link #initColumns()}. */
    protected ConnectionProperties properties;

    /**
     * Creates a table.
     * @param _tableName the table name
     * @throws Exception thrown if the table cannot be created
     */
    public Table(String _tableName) throws Exception {
        tableName = _tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnMetadata[] getColumns() {
        return columns;
    }

    public ConnectionProperties getConnectionProperties() {
        return properties;
    }

    /**
     * Applies the connection properties.
     * @param _properties the properties
     */
    public void setConnectionProperties(ConnectionProperties _properties) {
        properties = _properties;
    }

    /**
     * Creates a text column of this table.
     * @param _index the slot of the column in <code>columns</code>
     * @param _name the column name
     * @param _size the column size
     * @return the column
     */
    protected ColumnMetadata createColumn(int _index, String _name, int _size) {
        ColumnMetadata column = new ColumnMetadata(_name, Types.VARCHAR, _size);
        column.setTableName(tableName);
        return column;
    }

    /**
     * Sets up the extension columns after the fixed ones. Subclasses fill <code>columns</code> first,
     * then call this.
     * @throws Exception thrown if a column cannot be set up
     */
    public void initColumns() throws Exception {
        initExtraColumns();
    }

    /**
     * Sets up the fixed text columns from their names and sizes, then the extension columns.
     * @param _names the column names
     * @param _sizes the column sizes, one per name
     */
    protected void initColumns(String[] _names, int[] _sizes) {
        columnCount = _names.length;
        columns = new ColumnMetadata[columnCount + extraColumns.length];
        for (int i = 0; i < columnCount; i++) {
            columns[i] = createColumn(i, _names[i], _sizes[i]);
        }
        initExtraColumns();
    }

    private void initExtraColumns() {
        for (int i = 0; i < extraColumns.length; i++) {
            columns[columnCount + i] = createColumn(columnCount + i, extraColumns[i].getName(), extraColumns[i].getSize());
        }
    }

    /**
     * Fetches the rows of the table. The base table has none.
     * @param _context the context the statement runs in
     * @param _query the query
     * @param _info the query context
     * @return the rows
     * @throws Exception thrown if the rows cannot be read
     */
    public List<Row> fetchRows(ExecutionContext _context, TableQueryRequest _query, QueryContext _info) throws Exception {
        return new ArrayList<Row>();
    }
}

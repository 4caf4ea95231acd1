/*
 * Declares the fifteen fixed VARCHAR columns of sys_tablecolumns, which Table builds in this order
 * before any extension columns.
 */
package SyveLio;

/**
 * The system table <code>sys_tablecolumns</code>: the columns of the tables and views.
 */
class TableColumnsTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "TableName", "ColumnName", "DataTypeName", "DataType", "Length", "NumericPrecision", "NumericScale", "IsNullable", "Description", "Ordinal", "IsAutoIncrement", "IsGeneratedColumn", "IsKey"};
    /**
     * Each size pairs with the name at the same index, so both arrays must stay equal in length;
     * only Description is 2000 wide.
     */
    private static final int[] SIZES = {255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 2000, 255, 255, 255, 255};

    public TableColumnsTable() throws Exception {
        super("sys_tablecolumns");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

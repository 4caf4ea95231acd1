/*
 * Describes the system table sys_indexes: the constructor gives the table its name, and
 * initColumns passes the fixed column names and sizes to the inherited initColumns.
 */
package SyveLio;

/**
 * The system table <code>sys_indexes</code>: the indexes of the tables.
 */
class IndexesTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "TableName", "IndexName", "ColumnName", "IsUnique", "IsPrimary", "Type", "SortOrder", "OrdinalPosition"};
    /**
     * Ten sizes of 255, one for each of the ten names.
     */
    private static final int[] SIZES = {255, 255, 255, 255, 255, 255, 255, 255, 255, 255};

    public IndexesTable() throws Exception {
        super("sys_indexes");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

/*
 * Describes the system table sys_keycolumns: the constructor gives the table its name, and
 * initColumns passes the fixed column names and sizes to the inherited initColumns.
 */
package SyveLio;

/**
 * The system table <code>sys_keycolumns</code>: the primary and foreign key columns.
 */
class KeyColumnsTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "TableName", "ColumnName", "IsKey", "IsForeignKey", "PrimaryKeyName", "ForeignKeyName", "ReferencedCatalogName", "ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName"};
    /**
     * Twelve sizes of 255, one for each of the twelve names, so adding a name also needs a size
     * here.
     */
    private static final int[] SIZES = {255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255};

    public KeyColumnsTable() throws Exception {
        super("sys_keycolumns");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

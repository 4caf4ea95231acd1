/*
 * Describes the sys_foreignkeys system table by two parallel arrays of column names and sizes,
 * which initColumns hands to the inherited initColumns.
 */
package SyveLio;

/**
 * The system table <code>sys_foreignkeys</code>: the foreign keys.
 */
class ForeignKeysTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "TableName", "ColumnName", "PrimaryKeyName", "ForeignKeyName", "ReferencedCatalogName", "ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName", "ForeignKeyType"};
    /**
     * Holds one size per entry of NAMES, 255 for each of the eleven columns, so both arrays must
     * keep the same length.
     */
    private static final int[] SIZES = {255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255};

    public ForeignKeysTable() throws Exception {
        super("sys_foreignkeys");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

/*
 * Defines the six columns of the sys_primarykeys system table; initColumns hands the names and
 * sizes, paired by index, to the Table base class.
 */
package SyveLio;

/**
 * The system table <code>sys_primarykeys</code>: the primary keys.
 */
class PrimaryKeysTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "TableName", "ColumnName", "KeySeq", "KeyName"};
    private static final int[] SIZES = {255, 255, 255, 255, 255, 255};

    public PrimaryKeysTable() throws Exception {
        super("sys_primarykeys");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

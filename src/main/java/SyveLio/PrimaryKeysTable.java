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
        columnCount = NAMES.length;
        columns = new ColumnMetadata[columnCount + extraColumns.length];
        for (int i = 0; i < columnCount; i++) {
            columns[i] = createColumn(i, NAMES[i], SIZES[i]);
        }
        super.initColumns();
    }
}

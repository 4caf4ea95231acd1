package SyveLio;

/**
 * The system table <code>sys_indexes</code>: the indexes of the tables.
 */
class IndexesTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "TableName", "IndexName", "ColumnName", "IsUnique", "IsPrimary", "Type", "SortOrder", "OrdinalPosition"};
    private static final int[] SIZES = {255, 255, 255, 255, 255, 255, 255, 255, 255, 255};

    public IndexesTable() throws Exception {
        super("sys_indexes");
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

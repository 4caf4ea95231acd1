package SyveLio;

/**
 * The system table <code>sys_schemas</code>: the schemas of each catalog.
 */
class SchemasTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName"};
    private static final int[] SIZES = {255, 255};

    public SchemasTable() throws Exception {
        super("sys_schemas");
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

package SyveLio;

/**
 * The system table <code>sys_catalogs</code>: the catalogs.
 */
class CatalogsTable extends Table {

    private static final String[] NAMES = {"CatalogName"};
    private static final int[] SIZES = {255};

    public CatalogsTable() throws Exception {
        super("sys_catalogs");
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

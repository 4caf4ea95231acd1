package SyveLio;

/**
 * The system table <code>sys_sqlinfo</code>: the SQL capabilities of the data source.
 */
class SqlInfoTable extends Table {

    private static final String[] NAMES = {"Name", "Value"};
    private static final int[] SIZES = {255, 2000};

    public SqlInfoTable() throws Exception {
        super("sys_sqlinfo");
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

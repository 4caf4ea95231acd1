package SyveLio;

/**
 * The system table <code>sys_tabletypes</code>: the table types (TABLE, VIEW...).
 */
class TableTypesTable extends Table {

    private static final String[] NAMES = {"TableType"};
    private static final int[] SIZES = {255};

    public TableTypesTable() throws Exception {
        super("sys_tabletypes");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

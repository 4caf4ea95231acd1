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
        initColumns(NAMES, SIZES);
    }
}

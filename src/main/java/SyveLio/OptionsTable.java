package SyveLio;

/**
 * The system table <code>sys_options</code>: the options the queries accept.
 */
class OptionsTable extends Table {

    private static final String[] NAMES = {"Name", "Value", "Description"};
    private static final int[] SIZES = {255, 2000, 2000};

    public OptionsTable() throws Exception {
        super("sys_options");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

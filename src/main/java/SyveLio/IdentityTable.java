package SyveLio;

/**
 * The system table <code>sys_identity</code>: the identities of the rows inserted in the latest statement.
 */
class IdentityTable extends Table {

    private static final String[] NAMES = {"Id", "Batch", "Operation", "Message"};
    private static final int[] SIZES = {255, 255, 255, 2000};

    public IdentityTable() throws Exception {
        super("sys_identity");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

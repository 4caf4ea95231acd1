package SyveLio;

/**
 * The system table <code>sys_syncstatus</code>: the status of the data synchronization jobs.
 */
class SyncStatusTable extends Table {

    private static final String[] NAMES = {"TableName", "LastSync", "Status", "Message"};
    private static final int[] SIZES = {255, 255, 255, 2000};

    public SyncStatusTable() throws Exception {
        super("sys_syncstatus");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

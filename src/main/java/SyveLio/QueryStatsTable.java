package SyveLio;

/**
 * The system table <code>sys_querystats</code>: the statistics of the queries run.
 */
class QueryStatsTable extends Table {

    private static final String[] NAMES = {"Id", "Query", "RowsAffected", "ParseTime", "ExecuteTime", "FetchTime"};
    private static final int[] SIZES = {255, 4096, 255, 255, 255, 255};

    public QueryStatsTable() throws Exception {
        super("sys_querystats");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

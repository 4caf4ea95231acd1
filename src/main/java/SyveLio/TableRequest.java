package SyveLio;

/**
 * A request against one table with an optional filter.
 */
public class TableRequest {

    private final String tableName;
    private final Condition filter;

    /**
     * Creates a request.
     * @param _tableName the table name
     * @param _filter the filter, or null
     */
    public TableRequest(String _tableName, Condition _filter) {
        tableName = _tableName;
        filter = _filter;
    }

    public String getTableName() {
        return tableName;
    }

    public Condition getFilter() {
        return filter;
    }
}

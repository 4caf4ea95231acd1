package SyveLio;

/**
 * A filter whose values come from a query on a table of a data source.
 */
public abstract class QueryFilter {

    private final ServiceArguments svcArgs;
    private final String tableName;
    private final ParameterGroup group;
    private final boolean multiSelect;
    private final boolean distinct;
    private final DataSource dataSource;
    private final DefaultValueIndex defaultValueIndex;

    /**
     * Creates a filter.
     * @param svcArgs the arguments of the service
     * @param tableName the table the values come from
     * @param group the parameters of the query
     * @param multiSelect true when several values can be chosen
     * @param distinct true to read each value once
     * @param ds the data source
     * @param defaultValueIndex the position of the default value
     */
    protected QueryFilter(ServiceArguments svcArgs, String tableName, ParameterGroup group, boolean multiSelect,
                          boolean distinct, DataSource ds, DefaultValueIndex defaultValueIndex) {
        this.svcArgs = svcArgs;
        this.tableName = tableName;
        this.group = group;
        this.multiSelect = multiSelect;
        this.distinct = distinct;
        this.dataSource = ds;
        this.defaultValueIndex = defaultValueIndex;
    }

    /**
     * Creates a filter of the same kind.
     */
    protected abstract QueryFilter newInstance(ServiceArguments svcArgs, String tableName, ParameterGroup group,
                                               boolean multiSelect, DataSource ds, DefaultValueIndex defaultValueIndex);

    /**
     * Returns a filter of the same kind, table and source for other query parameters.
     * @param _group the parameters
     * @return the new filter
     */
    public QueryFilter forGroup(ParameterGroup _group) {
        return newInstance(svcArgs, tableName, _group, multiSelect, dataSource, defaultValueIndex);
    }

    /**
     * Reads the values of the filter.
     * @return the values
     * @throws Exception thrown if the query fails
     */
    public abstract BoundValue getValues() throws Exception;

    public ServiceArguments getServiceArguments() {
        return svcArgs;
    }

    public String getTableName() {
        return tableName;
    }

    public ParameterGroup getParameterGroup() {
        return group;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DefaultValueIndex getDefaultValueIndex() {
        return defaultValueIndex;
    }
}

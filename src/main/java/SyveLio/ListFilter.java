package SyveLio;

/**
 * A query filter that reads a list of values from the result of its query.
 */
public abstract class ListFilter extends QueryFilter {

    protected ListFilter(ServiceArguments svcArgs, String tableName, ParameterGroup group, boolean multiSelect,
                         boolean distinct, DataSource ds, DefaultValueIndex defaultValueIndex) {
        super(svcArgs, tableName, group, multiSelect, distinct, ds, defaultValueIndex);
    }

    /**
     * Tells whether the filter can read a result.
     * @param hdl the result
     * @return true when supported
     * @throws Exception thrown if the result cannot be inspected
     */
    protected abstract boolean isSupported(ResultHandle hdl) throws Exception;

    /**
     * Reads the values of a supported result.
     * @param hdl the result
     * @return the values
     * @throws Exception thrown if the result cannot be read
     */
    protected abstract BoundValue readValues(ResultHandle hdl) throws Exception;

    /**
     * Runs the query and reads its result.
     * @return the values
     * @throws Exception thrown if the query fails or its result is not supported
     */
    @Override
    public BoundValue getValues() throws Exception {
        ResultHandle hdl = getDataSource().select(getServiceArguments(), getTableName(), getParameterGroup(), isDistinct());
        if (!isSupported(hdl)) {
            throw new QueryException("", "The filter on [" + getTableName() + "] does not support a result of "
                    + hdl.getColumnCount() + " columns.");
        }
        return readValues(hdl);
    }
}

package SyveLio;

/**
 * The source a list filter reads its values from. The caller provides the query; the type names
 * and the value formatters are given here.
 */
public abstract class DataSource {

    private final TypeInfo typeInfo = new TypeInfo();

    /**
     * Runs the query of a list filter.
     * @param _args the arguments of the service
     * @param _tableName the table the values come from
     * @param _group the parameters of the query
     * @param _distinct true to return each value once
     * @return the result
     * @throws Exception thrown if the query fails
     */
    public abstract ResultHandle select(ServiceArguments _args, String _tableName, ParameterGroup _group, boolean _distinct) throws Exception;

    public TypeInfo getTypeInfo() {
        return typeInfo;
    }

    /**
     * Returns a formatter of the values.
     * @param _quoted true to quote the text as a SQL string literal
     * @return the formatter
     */
    public ValueFormatter getFormatter(boolean _quoted) {
        return new ValueFormatter(_quoted);
    }
}

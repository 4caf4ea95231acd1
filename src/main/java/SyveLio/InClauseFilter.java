/*
 * Builds an SQL IN clause from the values of a one-column result. readValues collects every
 * non-null value into a ValueSet typed by the first column. buildInClause and collectValueLists
 * read that set back through getValues and format each non-null value with the data source's
 * formatter. buildInClause emits the values as quoted literals, while collectValueLists emits them
 * as one-condition lists.
 */
package SyveLio;

import java.util.ArrayList;
import java.util.List;

public class InClauseFilter extends ListFilter
{

    InClauseFilter(ServiceArguments svcArgs, String tableName, ParameterGroup group, boolean multiSelect,
                 DataSource ds, DefaultValueIndex defaultValueIndex)
    {
        super(svcArgs, tableName, group, multiSelect, true, ds, defaultValueIndex);
    }

    @Override
    protected QueryFilter newInstance(ServiceArguments svcArgs, String tableName, ParameterGroup group, boolean multiSelect,
                                   DataSource ds, DefaultValueIndex defaultValueIndex)
    {
        return new InClauseFilter(svcArgs, tableName, group, multiSelect, ds, defaultValueIndex);
    }

    @Override
    protected boolean isSupported(ResultHandle hdl) throws Exception
    {
        // Only single-column results are supported, since readValues reads column 0 alone.
        return (hdl.getColumnCount() == 1);
    }

    @Override
    protected BoundValue readValues(ResultHandle hdl) throws Exception
    {
        int type = hdl.getColumns()[0].getType();
        ValueSet values = new ValueSet(type, getDataSource());

        while (hdl.next())
        {
            Object value = hdl.getValue(0);
            // Null rows are dropped here rather than added to the set.
            if (value != null)
            {
                values.add(new TypedValue(value, type, getDataSource().getTypeInfo()));
            }
        }
        return values;
    }

    public String getInClause() throws Exception
    {
        return buildInClause();
    }

    public List<List<Condition>> getValueLists() throws Exception
    {
        return collectValueLists();
    }

    /**
     * Returns one single-value condition list per non-null value
     * used by the IN clause built in buildInClause().
     */
    protected List<List<Condition>> collectValueLists() throws Exception
    {
        ValueSet values = (ValueSet) getValues();
        // An empty set yields null, not an empty list.
        if (values.size() == 0)
            return null;

        List<List<Condition>> ret = new ArrayList<List<Condition>>();
        for (BoundValue bndVal : values.keySet())
        {
            if (bndVal.isNull())
                continue;
            String s = getDataSource().getFormatter(false).format(bndVal.getValue());
            List<Condition> conds = new ArrayList<>();
            // Each value becomes its own list holding one string literal, so three values give
            // three lists of one condition.
            conds.add(new ValueElement(new TypedLiteral(ValueType.STRING, s)));
            ret.add(conds);
        }

        return ret;
    }

    protected String buildInClause() throws Exception
    {
        ValueSet values = (ValueSet)getValues();
        if (values.size() == 0)
            return null;

        StringBuilder sb = new StringBuilder();
        sb.append("IN (");

        boolean needComma = false;
        for (BoundValue bndVal : values.keySet())
        {
            if (bndVal.isNull())
                continue;

            // The separator goes before every value after the first, so skipped null values add no
            // separator.
            if(needComma)
                sb.append(", ");
            else
                needComma = true;

            String str = getDataSource().getFormatter(false).format(bndVal.getValue());
            // Single quotes are doubled for SQL; for example, it's becomes 'it''s'.
            if(str != null)
                sb.append("'").append(str.replace("'", "''")).append("'");
        }
        // needComma is still false when every value was null, so null is returned instead of an
        // empty IN ().
        if (!needComma)
            return null;
        // close the bracket
        sb.append(")");
        return sb.toString();
    }
}

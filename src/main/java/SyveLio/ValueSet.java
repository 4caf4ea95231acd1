package SyveLio;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The values of one column, each kept once, in the order read.
 */
public class ValueSet extends BoundValue {

    private final int type;
    private final DataSource dataSource;
    private final Set<BoundValue> values = new LinkedHashSet<BoundValue>();

    /**
     * Creates an empty set.
     * @param _type the <code>java.sql.Types</code> code of the values
     * @param _dataSource the source the values come from
     */
    public ValueSet(int _type, DataSource _dataSource) {
        type = _type;
        dataSource = _dataSource;
    }

    public int getType() {
        return type;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Adds a value; one equal to a value already held is dropped.
     * @param _value the value
     */
    public void add(BoundValue _value) {
        values.add(_value);
    }

    public int size() {
        return values.size();
    }

    /**
     * Returns the values.
     * @return the values in the order read
     */
    public Set<BoundValue> keySet() {
        return values;
    }

    @Override
    public Object getValue() {
        return values;
    }
}

package SyveLio;

import java.util.Vector;

/**
 * The values of one row of a table, in column order.
 */
public class RowValues {

    private final boolean deleted;
    private final String tableName;
    private final Vector values;
    private final String key;

    /**
     * Creates the values of a row.
     * @param _deleted true when the row is a deleted one
     * @param _tableName the table the row belongs to
     * @param _values the values in column order
     * @param _key the row key, or null
     */
    public RowValues(boolean _deleted, String _tableName, Vector _values, String _key) {
        deleted = _deleted;
        tableName = _tableName;
        values = _values;
        key = _key;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getTableName() {
        return tableName;
    }

    public Vector getValues() {
        return values;
    }

    public String getKey() {
        return key;
    }
}

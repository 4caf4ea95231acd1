package SyveLio;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a converted comparison: the column (with its internal name as value) or the value text
 * (with every value of an IN list).
 */
public class FieldValue {

    /** The column of the column side, null on the value side. */
    public ColumnMetadata column;
    /** The internal column name, or the value text. */
    public String value;

    private String columnName;
    private List<String> values = new ArrayList<String>();

    /**
     * Returns the internal column name of the column side.
     * @return the name, or null on the value side
     */
    public String getColumnName() {
        return columnName;
    }

    void setColumnName(String _columnName) {
        columnName = _columnName;
    }

    /**
     * Returns every value text of the value side.
     * @return the values, never null
     */
    public List<String> getValues() {
        return values;
    }
}

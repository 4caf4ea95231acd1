package SyveLio;

import java.util.List;

/**
 * A query result read row by row: the data type of each column and the rows of values.
 */
public class ResultHandle implements QueryResult {

    private final DataType[] columns;
    private final List<Object[]> rows;
    private int current = -1;

    /**
     * Creates a result.
     * @param _columns the data type of each column
     * @param _rows the rows, each with one value per column
     */
    public ResultHandle(DataType[] _columns, List<Object[]> _rows) {
        columns = _columns;
        rows = _rows;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public DataType[] getColumns() {
        return columns;
    }

    /**
     * Moves to the next row.
     * @return false after the last row
     */
    public boolean next() {
        if (current < rows.size()) {
            current++;
        }
        return current < rows.size();
    }

    /**
     * Returns a value of the current row.
     * @param _index the column index, from 0
     * @return the value, or null
     */
    public Object getValue(int _index) {
        return rows.get(current)[_index];
    }
}

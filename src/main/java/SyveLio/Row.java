package SyveLio;

/**
 * One row of a result.
 */
public interface Row {

    /**
     * Returns a value of the row.
     * @param _index the column index, from 0
     * @return the value, or null
     */
    Object getValue(int _index);
}

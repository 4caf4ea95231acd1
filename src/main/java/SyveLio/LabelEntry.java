package SyveLio;

/**
 * The label of a column.
 */
public class LabelEntry {

    /** The column name. */
    public String column;
    /** The label. */
    public String label;

    public LabelEntry(String _column, String _label) {
        column = _column;
        label = _label;
    }
}

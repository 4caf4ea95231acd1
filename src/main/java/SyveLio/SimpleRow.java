package SyveLio;

/**
 * A row whose values are held in memory.
 */
public class SimpleRow implements Row {

    private final RowSource source;
    private final boolean readOnly;

    /**
     * Creates a row.
     * @param _source the source of the values
     * @param _readOnly true when the row cannot be changed
     */
    public SimpleRow(RowSource _source, boolean _readOnly) {
        source = _source;
        readOnly = _readOnly;
    }

    public RowSource getSource() {
        return source;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public Object getValue(int _index) {
        return source.getValues().getValues().get(_index);
    }
}

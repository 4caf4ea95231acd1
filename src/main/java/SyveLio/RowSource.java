package SyveLio;

/**
 * Where a row comes from: the catalog and the values read.
 */
public class RowSource {

    private final String catalog;
    private final RowValues values;

    /**
     * Creates a row source.
     * @param _catalog the catalog, "" for none
     * @param _values the values
     */
    public RowSource(String _catalog, RowValues _values) {
        catalog = _catalog;
        values = _values;
    }

    public String getCatalog() {
        return catalog;
    }

    public RowValues getValues() {
        return values;
    }
}

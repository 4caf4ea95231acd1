package SyveLio;

/**
 * A column an extension adds to a table after its fixed columns.
 */
public class ColumnExtension {

    private final String name;
    private final int size;

    /**
     * Creates an extension column.
     * @param _name the column name
     * @param _size the column size
     */
    public ColumnExtension(String _name, int _size) {
        name = _name;
        size = _size;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }
}

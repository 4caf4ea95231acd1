package SyveLio;

/**
 * A data type: its name and its <code>java.sql.Types</code> code.
 */
public class DataType {

    private final String name;
    private final int code;

    /**
     * Creates a data type.
     * @param _name the type name, e.g. "varchar"
     * @param _code the <code>java.sql.Types</code> code
     */
    public DataType(String _name, int _code) {
        name = _name;
        code = _code;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return code;
    }
}

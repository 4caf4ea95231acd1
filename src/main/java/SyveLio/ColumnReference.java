package SyveLio;

/**
 * A reference to a column, or to the alias of another select item, by name.
 */
public class ColumnReference extends Condition {

    private final String name;

    /**
     * Creates a reference.
     * @param _name the column name
     */
    public ColumnReference(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

package SyveLio;

/**
 * A named reference of a query source, e.g. the "items" reference of a list.
 */
public class ReferenceItem {

    private final String name;

    /**
     * Creates a reference.
     * @param _name the reference name
     */
    public ReferenceItem(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }
}

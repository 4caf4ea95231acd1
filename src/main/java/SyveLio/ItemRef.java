package SyveLio;

/**
 * An item reference of a query source, pointing at a reference item.
 */
public class ItemRef {

    private final ReferenceItem reference;

    /**
     * Creates an item reference.
     * @param _reference the referenced item, or null
     */
    public ItemRef(ReferenceItem _reference) {
        reference = _reference;
    }

    public ReferenceItem getReference() {
        return reference;
    }
}

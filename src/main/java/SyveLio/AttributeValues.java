package SyveLio;

/**
 * The SET OF values of an {@link Attribute}.
 */
class AttributeValues extends DerSequence {

    /**
     * Creates an empty set.
     */
    public AttributeValues() {
        super(0x31, null);
    }
}

package SyveLio;

/**
 * The position of the value a list filter selects by default.
 */
public class DefaultValueIndex {

    private final int index;

    /**
     * Creates the index.
     * @param _index the position, -1 for none
     */
    public DefaultValueIndex(int _index) {
        index = _index;
    }

    public int getIndex() {
        return index;
    }
}

package SyveLio;

/**
 * Iterator over the keys of a map.
 */
public class MapIterator {

    /** The keys still to visit. */
    private java.util.Iterator keyIterator;

    /** The key last returned by next(). */
    private Object currentKey;

    /**
     * Creates an iterator over a snapshot of the keys of a map.
     * @param _map the map whose keys are visited
     */
    public MapIterator(java.util.Map _map) {
        keyIterator = new java.util.ArrayList(_map.keySet()).iterator();
    }

    /**
     * Tells whether a key is left.
     * @return true when next() gives another key
     */
    public boolean hasNext() {
        return keyIterator.hasNext();
    }

    /**
     * Returns the next key.
     * @return the key
     */
    public Object next() {
        currentKey = keyIterator.next();
        return currentKey;
    }

    /**
     * Moves to the next key.
     * @return false when no key is left
     */
    public boolean moveNext() {
        if (!keyIterator.hasNext()) {
            return false;
        }
        next();
        return true;
    }

    /**
     * Returns the key moved to last.
     * @return the key
     */
    public Object getKey() {
        return currentKey;
    }
}

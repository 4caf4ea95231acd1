package SyveLio;

/**
 * Static helpers shared by the components.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Returns the number of entries in a map.
     * @param _map the map
     * @return its size
     */
    public static int size(java.util.Map _map) {
        return _map.size();
    }

    /**
     * Returns an iterator over the keys of a map.
     * @param _map the map
     * @return the key iterator
     */
    public static MapIterator keys(java.util.Map _map) {
        return new MapIterator(_map);
    }

    /**
     * Returns the value stored under a key of a map.
     * @param _map the map
     * @param _key the key
     * @return the value, or null
     */
    public static Object get(java.util.Map _map, Object _key) {
        return _map.get(_key);
    }
}

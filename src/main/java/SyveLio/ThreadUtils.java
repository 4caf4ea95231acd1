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

    /**
     * Returns an iterator over the keys of a map, walked with moveNext and getKey.
     * @param _map the map
     * @return the key iterator
     */
    public static MapIterator iterate(java.util.Map _map) {
        return keys(_map);
    }

    /**
     * Returns the value stored under a key of a map.
     * @param _map the map
     * @param _key the key
     * @return the value, or null
     */
    public static Object lookup(java.util.Map _map, Object _key) {
        return get(_map, _key);
    }

    /**
     * Returns the running thread.
     * @return the current thread
     */
    public static Thread currentThread() {
        return Thread.currentThread();
    }

    /**
     * Wakes all threads waiting on an object.
     * @param _lock the object waited on
     */
    public static void signal(Object _lock) {
        synchronized (_lock) {
            _lock.notifyAll();
        }
    }

    /**
     * Waits on an object until it is signalled or the time is up.
     * @param _lock the object waited on
     * @param _millis the longest wait in milliseconds
     */
    public static void waitOn(Object _lock, long _millis) {
        synchronized (_lock) {
            try {
                _lock.wait(_millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

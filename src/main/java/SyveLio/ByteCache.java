package SyveLio;

import java.util.Hashtable;

/**
 * Byte arrays kept by reference name.
 */
class ByteCache {

    private Hashtable<String, byte[]> entries = new Hashtable<String, byte[]>();

    /**
     * Keeps data under a reference.
     * @param _reference the reference
     * @param _data the data
     */
    void put(String _reference, byte[] _data) {
        entries.put(_reference, _data);
    }

    /**
     * Returns the data kept under a reference.
     * @param _reference the reference
     * @return the data, or null
     */
    byte[] get(String _reference) {
        return entries.get(_reference);
    }
}

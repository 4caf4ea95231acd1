package SyveLio;

/**
 * Array helpers.
 */
final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Copies bytes from one array to another.
     * @param _src the source array
     * @param _srcPos the first source index
     * @param _dest the destination array
     * @param _destPos the first destination index
     * @param _length the number of bytes
     */
    static void copy(byte[] _src, int _srcPos, byte[] _dest, int _destPos, int _length) {
        System.arraycopy(_src, _srcPos, _dest, _destPos, _length);
    }
}

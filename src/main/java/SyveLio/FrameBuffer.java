package SyveLio;

/**
 * Growable buffer shared by the components.
 */
public class FrameBuffer {

    /** The bytes held; only the first count are in use. */
    private byte[] data = new byte[256];

    /** The number of bytes held. */
    private int count = 0;

    /**
     * Appends all bytes of an array.
     * @param _bytes the bytes
     */
    public void append(byte[] _bytes) {
        append(_bytes, 0, _bytes.length);
    }

    /**
     * Appends the bytes of an array from one index up to (not including) another.
     * @param _bytes the bytes
     * @param _from the first index
     * @param _to the index after the last byte
     */
    public void append(byte[] _bytes, int _from, int _to) {
        int len = _to - _from;
        if (len <= 0) {
            return;
        }
        if (count + len > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, count + len)];
            System.arraycopy(data, 0, grown, 0, count);
            data = grown;
        }
        System.arraycopy(_bytes, _from, data, count, len);
        count += len;
    }

    /**
     * Returns the number of bytes held.
     * @return the size
     */
    public int size() {
        return count;
    }

    /**
     * Returns a copy of some of the bytes held.
     * @param _offset the first index
     * @param _length the number of bytes
     * @return the copy
     */
    public byte[] peek(int _offset, int _length) {
        byte[] result = new byte[_length];
        System.arraycopy(data, _offset, result, 0, _length);
        return result;
    }

    /**
     * Removes bytes, moving the ones after them forward.
     * @param _offset the first index removed
     * @param _length the number of bytes removed
     */
    public void remove(int _offset, int _length) {
        System.arraycopy(data, _offset + _length, data, _offset, count - _offset - _length);
        count -= _length;
    }

    /**
     * Removes all bytes.
     */
    public void clear() {
        count = 0;
    }

    /**
     * Returns a copy of all bytes held.
     * @return the bytes
     */
    public byte[] toByteArray() {
        return peek(0, count);
    }

    /**
     * Returns the number of bytes held, as {@link #size}.
     * @return the size
     */
    public int length() {
        return count;
    }

    /**
     * Replaces the bytes held.
     * @param _bytes the new bytes
     */
    public void set(byte[] _bytes) {
        clear();
        append(_bytes, 0, _bytes.length);
    }

    /**
     * Returns a copy of the bytes from one index up to (not including) another.
     * @param _from the first index
     * @param _to the index after the last byte
     * @return the copy
     */
    public byte[] copyRange(int _from, int _to) {
        return peek(_from, _to - _from);
    }

    /**
     * Finds bytes in the bytes held.
     * @param _pattern the bytes looked for
     * @return the index of the first match, -1 when not found
     */
    public int indexOf(byte[] _pattern) {
        return find(toByteArray(), _pattern);
    }

    /**
     * Replaces every match of some bytes with others.
     * @param _pattern the bytes replaced
     * @param _replacement the new bytes
     */
    public void replaceAll(byte[] _pattern, byte[] _replacement) {
        byte[] old = toByteArray();
        clear();
        int start = 0;
        for (int i = find(old, _pattern); i >= 0; i = find(old, _pattern, start)) {
            append(old, start, i);
            append(_replacement, 0, _replacement.length);
            start = i + _pattern.length;
        }
        append(old, start, old.length);
    }

    /**
     * Finds bytes in an array.
     * @param _data the array searched
     * @param _pattern the bytes looked for
     * @return the index of the first match, -1 when not found
     */
    public static int find(byte[] _data, byte[] _pattern) {
        return find(_data, _pattern, 0);
    }

    private static int find(byte[] _data, byte[] _pattern, int _start) {
        for (int i = _start; i <= _data.length - _pattern.length; i++) {
            int j = 0;
            while (j < _pattern.length && _data[i + j] == _pattern[j]) {
                j++;
            }
            if (j == _pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tells whether two arrays hold the same bytes.
     * @param _a the first array
     * @param _b the second array
     * @return true when equal
     */
    public static boolean bytesEqual(byte[] _a, byte[] _b) {
        return java.util.Arrays.equals(_a, _b);
    }
}

package SyveLio;

/**
 * Growable buffer shared by the components.
 */
public class LogBuilder {

    /** The bytes; only the first count are used. */
    private byte[] data = new byte[256];

    /** The number of bytes held. */
    private int count = 0;

    /**
     * Returns the number of bytes held.
     * @return the length
     */
    public int length() {
        return count;
    }

    /**
     * Returns a copy of the bytes held.
     * @return the bytes
     */
    public byte[] getBytes() {
        return java.util.Arrays.copyOf(data, count);
    }

    /**
     * Appends bytes at the end.
     * @param _bytes the source
     * @param _offset the first byte to take
     * @param _length the number of bytes to take
     */
    public void append(byte[] _bytes, int _offset, int _length) {
        if(count + _length > data.length) {
            data = java.util.Arrays.copyOf(data, Math.max(data.length * 2, count + _length));
        }
        System.arraycopy(_bytes, _offset, data, count, _length);
        count += _length;
    }

    /**
     * Removes bytes from the front.
     * @param _length the number of bytes to remove
     */
    public void remove(int _length) {
        int n = Math.min(_length, count);
        System.arraycopy(data, n, data, 0, count - n);
        count -= n;
    }

    /** The text built by appendFormat and appendHex. */
    private StringBuilder textBuffer = new StringBuilder();

    /**
     * Appends text made from a format and its arguments, as String.format does.
     * @param _format the format
     * @param _args the arguments
     */
    public void appendFormat(String _format, Object[] _args) {
        textBuffer.append(String.format(_format, _args));
    }

    /**
     * Appends bytes as a hex dump, 16 bytes a line.
     * @param _bytes the bytes
     */
    public void appendHex(byte[] _bytes) {
        for (int i = 0; i < _bytes.length; i++) {
            textBuffer.append(String.format("%02X", new Object[] { Integer.valueOf(_bytes[i] & 0xFF) }));
            textBuffer.append((i % 16 == 15 || i == _bytes.length - 1) ? "\r\n" : " ");
        }
    }

    /**
     * Appends text made from a format and its arguments, as appendFormat.
     * @param _format the format
     * @param _args the arguments
     */
    public void printf(String _format, Object... _args) {
        appendFormat(_format, _args);
    }

    /**
     * Appends text made from a format and its arguments, as appendFormat.
     * @param _format the format
     * @param _args the arguments
     */
    public void format(String _format, Object... _args) {
        appendFormat(_format, _args);
    }

    /**
     * Returns the text built, as getText.
     * @return the text
     */
    public String build() {
        return getText();
    }

    /**
     * Returns the text built by appendFormat and appendHex.
     * @return the text
     */
    public String getText() {
        return textBuffer.toString();
    }
}

package SyveLio;

/**
 * Static helpers shared by the components.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Tells whether a text is null or empty.
     * @param _text the text
     * @return true when null or empty
     */
    public static boolean isEmpty(String _text) {
        return StringUtil.isEmpty(_text);
    }

    /**
     * Tells whether a text contains a name, ignoring case.
     * @param _text the text searched, may be null
     * @param _name the name looked for
     * @return true when found
     */
    public static boolean matches(String _text, String _name) {
        return _text != null && _text.toLowerCase().indexOf(_name.toLowerCase()) >= 0;
    }

    /**
     * Returns a new unique id.
     * @return the id text
     */
    public static String newId() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * Returns the UTF-8 bytes of a text.
     * @param _text the text
     * @return the bytes
     */
    public static byte[] getBytes(String _text) {
        return Utils.toBytes(_text);
    }

    /**
     * Returns the ISO-8859-1 bytes of a text, one byte a character.
     * @param _text the text
     * @return the bytes
     */
    public static byte[] toBytes(String _text) {
        return _text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Compares two texts ignoring case; two nulls are equal.
     * @param _a the first text
     * @param _b the second text
     * @return true when equal
     */
    public static boolean equalsIgnoreCase(String _a, String _b) {
        return Utils.equalsIgnoreCase(_a, _b);
    }

    /**
     * Writes bytes as lower case hex.
     * @param _bytes the bytes, may be null
     * @return the hex text
     */
    public static String toHex(byte[] _bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; _bytes != null && i < _bytes.length; i++) {
            sb.append(Character.forDigit((_bytes[i] >> 4) & 15, 16)).append(Character.forDigit(_bytes[i] & 15, 16));
        }
        return sb.toString();
    }

    /**
     * Reads hex text; an odd length is read as if it had a leading zero.
     * @param _hex the hex text
     * @return the bytes
     */
    public static byte[] parseHex(String _hex) {
        String h = _hex.length() % 2 == 1 ? "0" + _hex : _hex;
        byte[] result = new byte[h.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * Reads text in a character set.
     * @param _bytes the bytes
     * @param _charset the character set name, such as "UTF-16BE"
     * @return the text
     */
    public static String decode(byte[] _bytes, String _charset) {
        return new String(_bytes, java.nio.charset.Charset.forName(_charset));
    }

    /**
     * Reads UTF-8 text.
     * @param _bytes the bytes
     * @return the text
     */
    public static String fromUtf8(byte[] _bytes) {
        return decode(_bytes, "UTF-8");
    }

    /**
     * Reads one-byte text (ISO-8859-1, of which ASCII is a part).
     * @param _bytes the bytes
     * @return the text
     */
    public static String fromAscii(byte[] _bytes) {
        return decode(_bytes, "ISO-8859-1");
    }

    /**
     * Reads one-byte text, as fromAscii.
     * @param _bytes the bytes
     * @return the text
     */
    public static String asString(byte[] _bytes) {
        return fromAscii(_bytes);
    }

    /**
     * Encodes bytes as Base64 text bytes.
     * @param _bytes the bytes
     * @return the Base64 text bytes
     */
    public static byte[] encode(byte[] _bytes) {
        return java.util.Base64.getEncoder().encode(_bytes);
    }

    /**
     * Decodes Base64 text bytes; white space is skipped.
     * @param _text the Base64 text bytes
     * @return the bytes
     */
    public static byte[] decodeBase64(byte[] _text) {
        return new Base64Decoder().decode(_text, 0, _text.length);
    }

    /**
     * Copies bytes.
     * @param _bytes the bytes, may be null
     * @return the copy, or null
     */
    public static byte[] copy(byte[] _bytes) {
        return _bytes == null ? null : _bytes.clone();
    }

    /**
     * Returns a number as big-endian bytes.
     * @param _value the number
     * @param _length the number of bytes
     * @return the bytes
     */
    public static byte[] toBytes(long _value, int _length) {
        byte[] result = new byte[_length];
        for (int i = _length - 1; i >= 0; i--) {
            result[i] = (byte) _value;
            _value >>= 8;
        }
        return result;
    }
}

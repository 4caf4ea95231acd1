package SyveLio;

/**
 * Static helpers shared by the components.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Tells whether a string is null or empty.
     * @param _text the string
     * @return true when null or ""
     */
    public static boolean isEmpty(String _text) {
        return _text == null || _text.length() == 0;
    }

    /**
     * Compares two strings, case-sensitive; two nulls are equal.
     * @param _a the first string
     * @param _b the second string
     * @return true when equal
     */
    public static boolean isEqual(String _a, String _b) {
        return _a == null ? _b == null : _a.equals(_b);
    }

    /**
     * Compares two strings ignoring case; two nulls are equal.
     * @param _a the first string
     * @param _b the second string
     * @return true when equal
     */
    public static boolean equalsIgnoreCase(String _a, String _b) {
        return Utils.equalsIgnoreCase(_a, _b);
    }

    /**
     * Returns a string, or a default when it is null or empty.
     * @param _text the string
     * @param _default the default
     * @return the string or the default
     */
    public static String defaultIfEmpty(String _text, String _default) {
        return isEmpty(_text) ? _default : _text;
    }

    /**
     * URL-encodes a string as UTF-8 (spaces as %20).
     * @param _text the string
     * @return the encoded string, "" for null
     */
    public static String urlEncode(String _text) {
        return _text == null ? "" : java.net.URLEncoder.encode(_text, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * Returns the keys of a map as a list.
     * @param _map the map
     * @return its keys
     */
    public static <K> java.util.List<K> keys(java.util.Map<K, ?> _map) {
        return new java.util.ArrayList<K>(_map.keySet());
    }

    /**
     * Reads a boolean from text, as {@link Utils#toBoolean(String, boolean)} does.
     * @param _value the text
     * @param _default the result for null or other text
     * @return the value
     */
    public static boolean toBoolean(String _value, boolean _default) {
        return Utils.toBoolean(_value, _default);
    }

    /**
     * Reads a whole number.
     * @param _value the text
     * @return the number
     * @throws NumberFormatException if the text is no number
     */
    public static long toLong(String _value) {
        return Long.parseLong(_value.trim());
    }
}

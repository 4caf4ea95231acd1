package SyveLio;

/**
 * Static helpers shared by the components.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Tells whether a string is null or empty, as {@link #isEmpty(String)} does.
     * @param _text the string
     * @return true when null or ""
     */
    public static boolean isNullOrEmpty(String _text) {
        return isEmpty(_text);
    }

    /**
     * Compares two strings, case-sensitive, as {@link #isEqual(String, String)} does.
     * @param _a the first string
     * @param _b the second string
     * @return true when equal
     */
    public static boolean areEqual(String _a, String _b) {
        return isEqual(_a, _b);
    }

    /**
     * Tells whether a value is one of the options.
     * @param _options the options
     * @param _value the value, may be null
     * @param _ignoreCase true to compare ignoring case
     * @return true when the value equals an option
     */
    public static boolean isOneOf(String[] _options, String _value, boolean _ignoreCase) {
        for (String option : _options) {
            if (_ignoreCase ? equalsIgnoreCase(option, _value) : isEqual(option, _value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a string, or a default when it is null.
     * @param _text the string
     * @param _default the default
     * @return the string or the default
     */
    public static String orDefault(String _text, String _default) {
        return _text == null ? _default : _text;
    }

    /**
     * Lower-cases a string.
     * @param _text the string
     * @return the lower-case string, null for null
     */
    public static String toLower(String _text) {
        return _text == null ? null : _text.toLowerCase();
    }

    /**
     * Replaces {0}, {1} ... in a pattern by the arguments.
     * @param _pattern the pattern
     * @param _args the arguments
     * @return the text
     */
    public static String format(String _pattern, Object... _args) {
        return LogMessages.format(_pattern, _args);
    }

    /**
     * Returns the message of an error, or its class name when it has none.
     * @param _error the error
     * @return the message
     */
    public static String getMessage(Throwable _error) {
        return Utils.getMessage(_error);
    }

    /**
     * Describes an error by its class name and message.
     * @param _error the error
     * @return e.g. "IOException: Connection refused"
     */
    public static String describe(Throwable _error) {
        return Utils.className(_error) + ": " + getMessage(_error);
    }

    /**
     * Base64-encodes the UTF-8 bytes of a string.
     * @param _text the string
     * @return the Base64 text
     */
    public static String base64Encode(String _text) {
        return java.util.Base64.getEncoder().encodeToString(_text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Parses a whole number.
     * @param _value the text
     * @return the number
     * @throws QueryException if the text is no number
     */
    public static int parseInt(String _value) throws QueryException {
        try {
            return Integer.parseInt(_value.trim());
        } catch (Exception e) {
            throw new QueryException("500", "Not a number: " + _value, e);
        }
    }

    /**
     * Parses a whole number, as {@link Utils#toInt(String, int)} does.
     * @param _value the text
     * @param _default the value when the text is not a number
     * @return the number
     */
    public static int toInt(String _value, int _default) {
        return Utils.toInt(_value, _default);
    }

    /**
     * Reads "true" or "false", ignoring case.
     * @param _value the text
     * @param _default the result for null or empty text
     * @return true only for "true"
     */
    public static boolean parseBoolean(String _value, boolean _default) {
        return isEmpty(_value) ? _default : "true".equalsIgnoreCase(_value.trim());
    }

    /**
     * Sorts a list in place.
     * @param _list the list
     * @param _comparator the order
     */
    public static <T> void sort(java.util.List<T> _list, java.util.Comparator<? super T> _comparator) {
        java.util.Collections.sort(_list, _comparator);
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

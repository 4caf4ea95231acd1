package SyveLio;

/**
 * Formats values as SQL literal text: numbers and text as they are, dates and times in ISO form
 * (<code>yyyy-MM-dd HH:mm:ss</code>), optionally quoted.
 */
public class ValueFormatter {

    private final boolean quoted;

    /**
     * Creates a formatter.
     * @param _quoted true to put the text in single quotes, doubling the quotes inside
     */
    public ValueFormatter(boolean _quoted) {
        quoted = _quoted;
    }

    /**
     * Formats a value.
     * @param _value the value
     * @return the text, or null for null
     */
    public String format(Object _value) {
        if (_value == null) {
            return null;
        }
        String text;
        if (_value instanceof java.sql.Timestamp) {
            text = ((java.sql.Timestamp) _value).toLocalDateTime().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } else if (_value instanceof java.math.BigDecimal) {
            text = ((java.math.BigDecimal) _value).toPlainString();
        } else {
            text = _value.toString();
        }
        return quoted ? "'" + text.replace("'", "''") + "'" : text;
    }
}

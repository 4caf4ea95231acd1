package SyveLio;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time read from query text, e.g. "2024-01-05", "2024-01-05 10:30:00",
 * "2024-01-05T10:30:00.250+02:00" or "10:30" (a time of day on 1970-01-01).
 */
public class DateTimeValue {

    private static final Pattern FORM = Pattern.compile(
            "(?:(\\d{4})-(\\d{1,2})-(\\d{1,2}))?(?:(?:^|[T ])(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");

    /** The date and time as written. */
    private LocalDateTime value;
    /** The offset the value is written in: the one given, else UTC or the local zone's. */
    private ZoneOffset offset;

    private DateTimeValue(LocalDateTime _value, ZoneOffset _offset) {
        value = _value;
        offset = _offset;
    }

    /**
     * Reads a date, a date and time, or a time of day.
     * @param _text the text
     * @param _timeOnly true to keep only the time of day, on 1970-01-01
     * @param _utc true to read a value without an offset as UTC, false as local time
     * @return the value
     * @throws QueryException if the text is no date or time
     */
    public static DateTimeValue parse(String _text, boolean _timeOnly, boolean _utc) throws QueryException {
        Matcher m = FORM.matcher(_text == null ? "" : _text.trim());
        if (!m.matches() || (m.group(1) == null && m.group(4) == null)) {
            throw ErrorFactory.create("500", "Invalid date or time value: [{0}].", new Object[]{_text});
        }
        int year = m.group(1) == null || _timeOnly ? 1970 : Integer.parseInt(m.group(1));
        int month = m.group(1) == null || _timeOnly ? 1 : Integer.parseInt(m.group(2));
        int day = m.group(1) == null || _timeOnly ? 1 : Integer.parseInt(m.group(3));
        int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        int minute = m.group(4) == null ? 0 : Integer.parseInt(m.group(5));
        int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
        int nanos = m.group(7) == null ? 0 : Integer.parseInt((m.group(7) + "00000000").substring(0, 9));
        LocalDateTime local;
        try {
            local = LocalDateTime.of(year, month, day, hour, minute, second, nanos);
        } catch (java.time.DateTimeException e) {
            throw new QueryException("500", "Invalid date or time value: [" + _text + "].", e);
        }
        ZoneOffset zone;
        if (m.group(8) != null) {
            zone = ZoneOffset.of(m.group(8).length() == 5 ? m.group(8).substring(0, 3) + ":" + m.group(8).substring(3) : m.group(8));
        } else {
            zone = _utc ? ZoneOffset.UTC : ZoneId.systemDefault().getRules().getOffset(local);
        }
        return new DateTimeValue(local, zone);
    }

    /**
     * Reads a date or a date and time.
     * @param _text the text
     * @param _utc true to read a value without an offset as UTC
     * @return the value
     * @throws QueryException if the text is no date
     */
    public static DateTimeValue create(String _text, boolean _utc) throws QueryException {
        return parse(_text, false, _utc);
    }

    /**
     * Adds a duration.
     * @param _millis the milliseconds to add
     */
    public void add(long _millis) {
        value = value.plusNanos(_millis * 1000000L);
    }

    /**
     * Converts the value to UTC.
     * @return this value
     */
    public DateTimeValue normalize() {
        value = value.atOffset(offset).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
        offset = ZoneOffset.UTC;
        return this;
    }

    /**
     * Formats the value.
     * @param _pattern a <code>DateTimeFormatter</code> pattern, e.g. "yyyy-MM-dd HH:mm:ss"
     * @return the text
     */
    public String format(String _pattern) {
        return DateTimeFormatter.ofPattern(_pattern).format(value);
    }
}

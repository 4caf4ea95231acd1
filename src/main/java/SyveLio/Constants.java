package SyveLio;

/**
 * Byte constants of the MIME handling.
 */
final class Constants {

    /** The end of a MIME header block. */
    public static final byte[] HEADER_TERMINATOR = { 13, 10, 13, 10 };

    /** A line end without carriage return. */
    public static final byte[] BARE_NEWLINE = { 10 };

    /** The canonical MIME line end. */
    public static final byte[] CANONICAL_NEWLINE = { 13, 10 };

    /** No bytes. */
    public static final byte[] NO_DATA = new byte[0];

    private Constants() {
    }
}

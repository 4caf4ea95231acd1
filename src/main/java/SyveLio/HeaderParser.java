package SyveLio;

import java.util.Vector;

/**
 * Reads MIME header lines ("Name: value", folded lines joined) up to the first empty line.
 */
final class HeaderParser {

    private HeaderParser() {
    }

    /**
     * Reads the headers of a text.
     * @param _headers receives a {@link Header} for each header
     * @param _text the header text
     */
    public static void parse(Vector _headers, String _text) {
        String[] lines = _text.split("\r?\n", -1);
        String current = null;
        for (int i = 0; i <= lines.length; i++) {
            String line = i < lines.length ? lines[i] : "";
            if (current != null && line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                current += " " + line.trim();
                continue;
            }
            if (current != null) {
                int c = current.indexOf(':');
                _headers.add(new Header(current.substring(0, c).trim(), current.substring(c + 1).trim()));
                current = null;
            }
            if (line.length() == 0) {
                break;
            }
            if (line.indexOf(':') > 0) {
                current = line;
            }
        }
    }
}

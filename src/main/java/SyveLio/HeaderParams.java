package SyveLio;

import java.util.Vector;

/**
 * Reads the parameters of a MIME header value: name=value pairs split by ';', values maybe quoted.
 */
final class HeaderParams {

    private HeaderParams() {
    }

    /**
     * Reads the parameters.
     * @param _text the text after the first ';' of the header value
     * @return a {name, value} String array for each parameter
     */
    public static Vector parse(String _text) {
        Vector result = new Vector();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i <= _text.length(); i++) {
            char c = i < _text.length() ? _text.charAt(i) : ';';
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                int eq = part.indexOf("=");
                if (eq > 0) {
                    result.add(new String[] { part.substring(0, eq).trim(), part.substring(eq + 1).trim() });
                }
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return result;
    }

    /**
     * Returns the value of a parameter.
     * @param _params the parameters read by {@link #parse}
     * @param _name the name, any case
     * @return the value, "" when missing
     */
    public static String get(Vector _params, String _name) {
        for (int i = 0; i < _params.size(); i++) {
            String[] p = (String[]) _params.get(i);
            if (p[0].equalsIgnoreCase(_name)) {
                return p[1];
            }
        }
        return "";
    }
}

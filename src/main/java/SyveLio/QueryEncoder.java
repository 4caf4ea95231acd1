package SyveLio;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes names for the ServiceNow REST query string and decodes names read from its responses.
 */
public class QueryEncoder {

    /**
     * Encodes or decodes a table or column name.
     * @param _name the name
     * @param _decode false to URL-encode the name for a query, true to decode a name read from a response
     * @return the converted name, null for null
     */
    public static String encodeName(String _name, boolean _decode) {
        if (_name == null) {
            return null;
        }
        return _decode ? URLDecoder.decode(_name, StandardCharsets.UTF_8)
                : URLEncoder.encode(_name, StandardCharsets.UTF_8).replace("+", "%20");
    }
}

package SyveLio;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes names for the ServiceNow REST query string and decodes names read from its responses.
 */
public class QueryEncoder {

    /** How values are read: raw (FALSE), as display values (TRUE) or both (ALL); the "DisplayValue" setting. */
    public enum DisplayMode { FALSE, TRUE, ALL }

    /** The connection of the call. */
    protected ConnectionContext context;

    /** The settings of the call. */
    protected Config params;

    /** Runs the requests and keeps the rows of the call. */
    protected RestClient client;

    /** The display mode. */
    protected DisplayMode displayMode = DisplayMode.FALSE;

    /**
     * Takes the connection, the settings and the client of a call.
     * @param _config the call's settings
     */
    public void init(Config _config) {
        params = _config;
        context = _config.getContext();
        client = _config.getClient();
        for (DisplayMode mode : DisplayMode.values()) {
            if (mode.name().equalsIgnoreCase(_config.get("DisplayValue"))) {
                displayMode = mode;
            }
        }
    }

    /**
     * Runs the call; the base only takes its settings.
     * @param _config the call's settings
     * @throws QueryException if the call fails
     */
    public void execute(Config _config) throws QueryException {
        init(_config);
    }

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

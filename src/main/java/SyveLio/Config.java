package SyveLio;

/**
 * The settings of a call (e.g. BaseUrl, User, Password or Token, PageSize, tableName), with the
 * connection and the client the call runs through. Names are case-insensitive.
 */
public class Config extends Settings {

    private ConnectionContext context;
    private RestClient client;

    /**
     * Returns a setting.
     * @param _name the setting name
     * @return the value, or null when not set
     */
    public String get(String _name) {
        return getValue(_name);
    }

    /**
     * Sets a setting; a null value removes it.
     * @param _name the setting name
     * @param _value the value
     */
    public void set(String _name, String _value) {
        setValue(_name, _value);
    }

    /**
     * Returns the connection, a {@link TableApi} on these settings unless one was set.
     * @return the connection
     */
    public ConnectionContext getContext() {
        if (context == null) {
            context = new TableApi(this);
        }
        return context;
    }

    /**
     * Returns the client that runs the requests and keeps the rows of the call.
     * @return the client
     */
    public RestClient getClient() {
        if (client == null) {
            client = new RestClient(this);
        }
        return client;
    }

    /**
     * Returns a copy of the settings with the same connection and a new client.
     * @return the copy
     */
    public Config copy() {
        Config copy = new Config();
        copyTo(copy);
        copy.context = getContext();
        return copy;
    }
}

package SyveLio;

/**
 * A connection whose properties a request reads, e.g. "InitiateOAuth".
 */
public interface DriverConnection {

    /**
     * Returns a connection property.
     * @param _name the property name, any case
     * @return the value, or null when not set
     */
    String getProperty(String _name);
}

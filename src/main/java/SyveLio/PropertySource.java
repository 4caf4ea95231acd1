package SyveLio;

/**
 * Gives connection properties by name.
 */
public interface PropertySource {

    /**
     * Returns a property.
     * @param _name the property name
     * @return the value, or null when not set
     * @throws QueryException if the property cannot be read
     */
    String getProperty(String _name) throws QueryException;
}

package SyveLio;

/**
 * The connection a request or a listing runs for: its names, its settings and where errors are logged.
 */
public interface ConnectionContext {

    /**
     * Returns the schema name the connection reports.
     * @return the schema name
     */
    String getSchemaName();

    /**
     * Returns the catalog name the connection reports.
     * @return the catalog name
     */
    String getCatalogName();

    /**
     * Returns a connection setting.
     * @param _name the setting name, any case
     * @return the value, or null when not set
     */
    String getSetting(String _name);

    /**
     * Returns where errors that do not end a call are logged.
     * @return the error manager, or null when the caller gave none
     */
    ErrorManager getErrorManager();
}

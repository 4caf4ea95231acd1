package SyveLio;

import java.util.Hashtable;

/**
 * The databases of the server, found by name in any case. INFORMATION_SCHEMA is always there.
 */
public class ServerMetadata {

    /** The columns of the INFORMATION_SCHEMA tables: the table name first. */
    private static final String[][] INFORMATION_SCHEMA = {
        {"SCHEMATA", "CATALOG_NAME", "SCHEMA_NAME", "DEFAULT_CHARACTER_SET_NAME", "DEFAULT_COLLATION_NAME"},
        {"TABLES", "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE"},
        {"COLUMNS", "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", "ORDINAL_POSITION", "DATA_TYPE"}
    };

    /** The databases, keyed by the upper-case name. */
    private Hashtable databases = new Hashtable();

    /**
     * Creates the metadata with the INFORMATION_SCHEMA database.
     */
    public ServerMetadata() {
        ServerDatabase db = addDatabase(new ServerDatabase("INFORMATION_SCHEMA"));
        for(int i = 0; i < INFORMATION_SCHEMA.length; i++) {
            ResultTable table = new ResultTable(INFORMATION_SCHEMA[i][0]);
            for(int j = 1; j < INFORMATION_SCHEMA[i].length; j++) {
                table.addField(INFORMATION_SCHEMA[i][j], "VARCHAR");
            }
            db.addTable(table);
        }
    }

    /**
     * Returns a database.
     * @param _name the database name, in any case
     * @return the database, or null when there is none of that name
     */
    public ServerDatabase getDatabase(String _name) {
        return _name == null ? null : (ServerDatabase) databases.get(_name.toUpperCase());
    }

    /**
     * Adds a database.
     * @param _database the database
     * @return the database added
     */
    public ServerDatabase addDatabase(ServerDatabase _database) {
        databases.put(_database.getName().toUpperCase(), _database);
        return _database;
    }
}

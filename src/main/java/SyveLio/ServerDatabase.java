package SyveLio;

import java.util.Vector;

/**
 * A database of the server and its tables.
 */
public class ServerDatabase {

    /** The database name. */
    private String name;

    /** The tables (ResultTable descriptions). */
    private Vector tables = new Vector();

    /**
     * Creates a database.
     * @param _name the database name
     */
    public ServerDatabase(String _name) {
        this.name = _name;
    }

    /**
     * Returns the database name.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the tables.
     * @return the ResultTable of each table
     */
    public Vector getTables() {
        return tables;
    }

    /**
     * Adds a table.
     * @param _table the table with its fields
     */
    public void addTable(ResultTable _table) {
        tables.addElement(_table);
    }
}

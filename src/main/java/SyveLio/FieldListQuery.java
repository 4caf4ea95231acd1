package SyveLio;

import java.util.Vector;

/**
 * Finds the fields of one table among the tables of a database.
 */
public class FieldListQuery {

    private ServerSession session;

    private String database;

    private String table;

    private Vector tables;

    /**
     * Creates the query.
     * @param _session the session that runs it
     */
    public FieldListQuery(ServerSession _session) {
        this.session = _session;
    }

    /**
     * Sets the name of the database the tables belong to.
     * @param _database the database name
     */
    public void setDatabase(String _database) {
        this.database = _database;
    }

    /**
     * Sets the name of the table whose fields are listed.
     * @param _table the table name, in any case
     */
    public void setTable(String _table) {
        this.table = _table;
    }

    /**
     * Sets the tables to search.
     * @param _tables the ResultTable of each table
     */
    public void setTables(Vector _tables) {
        this.tables = _tables;
    }

    /**
     * Runs the query.
     * @return the ResultTable of the named table
     * @throws QueryException (code 1146) if there is no such table
     */
    public Object execute() throws QueryException {
        for(int i = 0; tables != null && i < tables.size(); i++) {
            ResultTable t = (ResultTable) tables.elementAt(i);
            if(t.getName().equalsIgnoreCase(table)) {
                return t;
            }
        }
        throw new QueryException("1146", "Table '" + database + "." + table + "' doesn't exist");
    }
}

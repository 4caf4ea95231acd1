package SyveLio;

/**
 * A table of a database view.
 */
public class ViewTableInfo {

    /** The system id of the view table entry. */
    public String sysId;
    /** The name of the source table. */
    public String tableName;
    /** The prefix of the view's columns from this table. */
    public String prefix;
    /** The id of the source table in the table index, or null when it is unknown. */
    public String tableId;

    public ViewTableInfo(String _sysId, String _tableName, String _prefix, String _tableId) {
        sysId = _sysId;
        tableName = _tableName;
        prefix = _prefix;
        tableId = _tableId;
    }
}

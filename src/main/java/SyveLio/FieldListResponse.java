package SyveLio;

/**
 * The response to COM_FIELD_LIST: the fields of a table.
 */
public class FieldListResponse extends CommandResponse {

    private ResultTable table;

    /**
     * Creates the response.
     * @param _session the session the response goes to
     * @param _table the table with its fields
     */
    public FieldListResponse(ServerSession _session, ResultTable _table) {
        super(_session);
        this.table = _table;
    }

    /**
     * Returns the table with its fields.
     * @return the table
     */
    public ResultTable getTable() {
        return table;
    }
}

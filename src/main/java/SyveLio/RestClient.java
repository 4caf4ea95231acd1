package SyveLio;

import java.util.Vector;

/**
 * Runs the requests of a call and keeps the rows the call commits for the caller.
 */
public class RestClient {

    private Config config;
    private Options options = new Options();
    private Vector<ResponseRecord> rows = new Vector<ResponseRecord>();
    private ResponseRecord current = new ResponseRecord();

    /**
     * Creates a client.
     * @param _config the settings of the call
     */
    public RestClient(Config _config) {
        config = _config;
    }

    /**
     * Returns the options of the rows kept.
     * @return the options
     */
    public Options getOptions() {
        return options;
    }

    /**
     * Runs a request for the call's connection.
     * @param _request the request
     * @param _params the settings of the request
     * @param _handler receives the records
     * @throws QueryException if the request fails
     */
    public void execute(HttpRequestBase _request, Settings _params, ResponseHandler _handler) throws QueryException {
        if (_params.getObject("connection") == null) {
            _params.setValue("connection", config.getContext());
        }
        _request.execute(_params, _handler);
    }

    /**
     * Sets a value of the current row, if its name matches the column pattern.
     * @param _name the column name
     * @param _value the value; null sets nothing
     */
    public void putValue(String _name, String _value) {
        String regex = "(?i)\\Q" + options.columnPattern.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
        if (_name.matches(regex)) {
            current.setValue(_name, _value);
        }
    }

    /**
     * Commits the current row and starts a new one. Unless all rows are included, only the last
     * committed row is kept.
     */
    public void commitRow() {
        if (!options.includeAll) {
            rows.clear();
        }
        rows.add(current);
        current = new ResponseRecord();
    }

    /**
     * Returns the committed rows.
     * @return the rows, in order
     */
    public Vector<ResponseRecord> getRows() {
        return rows;
    }

    /**
     * Loads the column metadata of a table by listing its columns (TableColumnLister) with the call's
     * settings.
     * @param _table the table name
     * @return the table with its columns; a table without columns gives none
     * @throws QueryException if the listing fails
     */
    public TableMetadata loadTableMetadata(String _table) throws QueryException {
        Config sub = config.copy();
        sub.set("tableName", _table);
        new TableColumnLister().execute(sub);
        Vector<ColumnMetadata> columns = new Vector<ColumnMetadata>();
        for (ResponseRecord row : sub.getClient().getRows()) {
            ColumnMetadata cm = new ColumnMetadata(row.getValue("ColumnName"),
                    TypeNames.toTypeCode(row.getValue("DataTypeName")), StringUtil.toInt(row.getValue("ColumnSize"), 0));
            cm.setPrecision(StringUtil.toInt(row.getValue("NumericPrecision"), 0));
            cm.setTableName(row.getValue("TableName"));
            cm.setDescription(row.getValue("Description"));
            for (String name : row.getNames()) {
                cm.setProperty(name, row.getValue(name));
            }
            columns.add(cm);
        }
        return new TableMetadata(_table, columns.toArray(new ColumnMetadata[0]));
    }

    /**
     * Which values and rows a client keeps.
     */
    public static class Options {
        private String columnPattern = "*";
        private boolean includeAll = true;

        /**
         * Sets the pattern (with * and ?) of the column names kept.
         * @param _pattern the pattern
         */
        public void setColumnPattern(String _pattern) {
            columnPattern = _pattern;
        }

        /**
         * Sets whether every committed row is kept, or only the last.
         * @param _includeAll true to keep every row
         */
        public void setIncludeAll(boolean _includeAll) {
            includeAll = _includeAll;
        }
    }
}

package SyveLio;

/**
 * Factory class used to create system tables.
 */
class TableFactory {

    /**
     * <p>Creates, configures and initializes a new table that has an internal/system definition, for example <code>sys_catalogs</code>.</p>
     * 
     * <p>The connection properties are applied to the new table before <code>Table.initColumns()</code> is called.</p>
     * 
     * <p>An exception is thrown if no system table matches the given name.</p>
     * 
     * @param _catalog The catalog (not used)
     * @param _schema The schema (not used)
     * @param _tableName The name of the table to create
     * @param _properties The connection properties to apply to the table
     * @return An initialized <code>Table</code>
     * @throws Exception thrown if the table does not exist or could not be created or initialized
     */
    public Table createTable(String _catalog, String _schema, String _tableName, ConnectionProperties _properties) throws Exception {
        // Only the final else leaves this null, and that branch throws, so a table always reaches
        // the calls below.
        Table newTable = null;
        // Names match regardless of case, so "SYS_CATALOGS" finds the same table. The catalog and
        // schema arguments play no part in the lookup.
        if (Utils.equalsIgnoreCase("sys_catalogs", _tableName)) {
            newTable = new CatalogsTable();
        } else if (Utils.equalsIgnoreCase("sys_schemas", _tableName)) {
            newTable = new SchemasTable();
        } else if (Utils.equalsIgnoreCase("sys_tables", _tableName)) {
            newTable = new TablesTable();
        } else if (Utils.equalsIgnoreCase("sys_procedures", _tableName)) {
            newTable = new ProceduresTable();
        } else if (Utils.equalsIgnoreCase("sys_tablecolumns", _tableName)) {
            newTable = new TableColumnsTable();
        } else if (Utils.equalsIgnoreCase("sys_keycolumns", _tableName)) {
            newTable = new KeyColumnsTable();
        } else if (Utils.equalsIgnoreCase("sys_primarykeys", _tableName)) {
            newTable = new PrimaryKeysTable();
        } else if (Utils.equalsIgnoreCase("sys_foreignkeys", _tableName)) {
            newTable = new ForeignKeysTable();
        } else if (Utils.equalsIgnoreCase("sys_procedureparameters", _tableName)) {
            newTable = new ProcedureParametersTable();
        } else if (Utils.equalsIgnoreCase("sys_indexes", _tableName)) {
            newTable = new IndexesTable();
        } else if (Utils.equalsIgnoreCase("sys_connection_properties", _tableName) || Utils.equalsIgnoreCase("sys_connection_props", _tableName)) {
            newTable = new ConnectionPropertiesTable();
        } else if (Utils.equalsIgnoreCase("sys_tableTypes", _tableName)) {
            newTable = new TableTypesTable();
        } else if (Utils.equalsIgnoreCase("sys_sqlinfo", _tableName)) {
            newTable = new SqlInfoTable();
        } else if (Utils.equalsIgnoreCase("sys_querystats", _tableName)) {
            newTable = new QueryStatsTable();
        } else if (Utils.equalsIgnoreCase("sys_syncstatus", _tableName)) {
            newTable = new SyncStatusTable();
        } else if (Utils.equalsIgnoreCase("sys_identity", _tableName)) {
            newTable = new IdentityTable();
        } else if (Utils.equalsIgnoreCase("sys_options", _tableName)) {
            newTable = new OptionsTable();
        } else if (Utils.equalsIgnoreCase("sys_information", _tableName)) {
            newTable = new InformationTable();
        } else if (Utils.equalsIgnoreCase("sys_schema_files", _tableName)) {
            newTable = new SchemaFilesTable();
        } else {
            // Any name not listed above ends here.
            throw new QueryException("", LogMessages.format("The table [{0}] does not exist.", new Object[]{_tableName}));
        }
        
        // Order matters: the properties are applied before initColumns() runs, so column setup
        // sees them.
        newTable.setConnectionProperties(_properties);
        newTable.initColumns();
        return newTable;
    }
}

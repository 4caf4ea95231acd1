package SyveLio;

/**
 * The ServiceNow connection: its settings (BaseUrl ending in "/api/now/table/", User and Password or
 * Token, PageSize, ...) and the listing of its tables (sys_db_object) and database views (sys_db_view)
 * through paged REST requests.
 */
public class TableApi implements ConnectionContext, DriverConnection {

    private Settings settings;

    /**
     * Creates the connection.
     * @param _settings the connection settings
     */
    public TableApi(Settings _settings) {
        settings = _settings;
    }

    @Override
    public String getSchemaName() {
        return StringUtil.defaultIfEmpty(settings.getValue("Schema"), "ServiceNow");
    }

    @Override
    public String getCatalogName() {
        return StringUtil.defaultIfEmpty(settings.getValue("Catalog"), "ServiceNow");
    }

    @Override
    public String getSetting(String _name) {
        return settings.getValue(_name);
    }

    @Override
    public String getProperty(String _name) {
        return settings.getValue(_name);
    }

    @Override
    public ErrorManager getErrorManager() {
        return (ErrorManager) settings.getObject("ErrorManager");
    }

    /**
     * Lists the tables and, if asked, the database views. Each record is named by the table's name and
     * holds other:internalname, other:parentsysid (the sys_id of its sys_db_object or sys_db_view row)
     * and, for a table with a parent, other:parenttableid (the parent's sys_id).
     * @param _catalog the catalog, null for any
     * @param _schema the schema, null for any
     * @param _tablePattern a name pattern with * and ?, null for all
     * @param _includeViews true to list the database views too
     * @return the tables and views
     * @throws QueryException if a request fails
     */
    public TableIndex listTables(String _catalog, String _schema, String _tablePattern, boolean _includeViews) throws QueryException {
        TableIndex index = new TableIndex();
        if ((_catalog != null && !_catalog.equalsIgnoreCase(getCatalogName()))
                || (_schema != null && !_schema.equalsIgnoreCase(getSchemaName()))) {
            return index;
        }
        String regex = _tablePattern == null ? null : "(?i)\\Q" + _tablePattern.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
        read("sys_db_object", "sys_id,name,label,super_class", row -> add(index, row, "TABLE", regex));
        if (_includeViews) {
            read("sys_db_view", "sys_id,name,label", row -> add(index, row, "VIEW", regex));
        }
        return index;
    }

    private void add(TableIndex _index, ResponseRecord _row, String _type, String _regex) {
        String name = QueryEncoder.encodeName(_row.getValue("name"), true);
        if (StringUtil.isEmpty(name) || (_regex != null && !name.matches(_regex))) {
            return;
        }
        TableDescriptor.Builder builder = new TableDescriptor.Builder().setName(name).setType(_type)
                .setLabel(StringUtil.orDefault(_row.getValue("label"), ""))
                .setInternalName(name).setParentSysId(_row.getValue("sys_id"))
                .putAttribute("other:internalname", name)
                .putAttribute("other:parentsysid", _row.getValue("sys_id"));
        if (!StringUtil.isEmpty(_row.getValue("super_class_value"))) {
            builder.putAttribute("other:parenttableid", _row.getValue("super_class_value"));
        }
        _index.add(builder.build());
    }

    /**
     * Reads every page of a table's rows.
     */
    private void read(String _table, String _fields, ResponseHandler _handler) throws QueryException {
        Settings request = new Settings();
        settings.copyTo(request);
        request.setValue("jsonPath", "/json/result");
        request.setValue("requesttype", "GET");
        request.setValue("connection", this);
        String url = settings.getValue("BaseUrl") + _table + "?sysparm_limit=" + settings.getValue("PageSize")
                + "&sysparm_fields=" + _fields;
        while (!StringUtil.isEmpty(url)) {
            request.setValue("url", url);
            ServiceNowPagedRequest rsr = new ServiceNowPagedRequest();
            rsr.execute(request, _handler);
            url = rsr.nextPageUrl();
        }
    }
}

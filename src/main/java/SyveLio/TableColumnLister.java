package SyveLio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Columns come from several REST reads whose rows all arrive through onResponse; currentStep
 * selects how each row is read. Dictionary columns, labels and view definitions are collected
 * first and only emitted at the end by listColumns.
 */
public class TableColumnLister extends QueryEncoder implements ResponseHandler, FilterProvider {

    public static final int DEFAULT_COLUMN_SIZE = 2000;

    /** The metadata returned by the ServiceNow REST API. There is a list of ColumnInfos for each table. */
    private HashMap<String, ArrayList<ColumnInfo>> columnsByTable = new HashMap<String, ArrayList<ColumnInfo>>();

    /** Column labels, keyed by lower case table name. */
    private HashMap<String, ArrayList<LabelEntry>> labelsByTable = new HashMap<String, ArrayList<LabelEntry>>();

    /** A HashMap of String view system ID keys and ViewTableInfo object ArrayList values. This map is used to associate
     *  a collection of view tables with a view.
     */
    private HashMap<String, ArrayList<ViewTableInfo>> viewTables = new HashMap<String, ArrayList<ViewTableInfo>>();

    /** A HashMap of String view table system ID keys and String ArrayList values, mapping a collection of field names
     *  representing the available projections of a view table.
     */
    private HashMap<String, ArrayList<String>> viewTableFields = new HashMap<String, ArrayList<String>>();

    /** API instance used to obtain table sys id's and names. */
    private TableIndex tableIndex = new TableIndex();

    /** Data type mappings */
    private HashMap<String, String> typeMap = new HashMap<String, String>();

    /** Internal type length overrides */
    private HashMap<String, Integer> typeSizeOverrides = new HashMap<String, Integer>();

    /** Column length overrides */
    private HashMap<String, Integer> columnSizeOverrides = new HashMap<String, Integer>();

    /**
     * The name of the data collection in the catalog.
     */
    private String catalogName;

    /**
     * The name of the data collection in the schema.
     */
    private String schemaName;

    /**
     * True if ColumnLabels or TableAndColumnLabels was given as the ShowDescriptions parameter value.
     */
    private boolean useLabels;

    /**
     * Set to true if ColumnComments was given as the ShowDescriptions parameter value.
     */
    private boolean includeComments;

    /**
     * The default column size of string columns.
     */
    private int defaultColumnSize;

    /**
     * The step we're currently in, as we have multiple REST queries to complete this task.
     */
    private QueryStep currentStep;

    /**
     * The override column length for tables, or -1 if none is given.
     */
    private int overrideMaxLength = -1;


    @Override
    public String getFilter() {
        return null;
    }

    @Override
    public void execute(Config config) throws QueryException {
        // init must run first, because context and params are read from here on.
        init(config);
        this.schemaName = this.context.getSchemaName();
        this.catalogName = this.context.getCatalogName();

        // Read the override max length, if given.
        this.overrideMaxLength = StringUtil.toInt(this.context.getSetting("OverrideColumnMaxLength"), -1);

        listColumnMetadata();
    }

    /**
     * Execute the REST calls to list the columns.
     * @throws QueryException
     */
    private void listColumnMetadata() throws QueryException {
        String tableName = null;
        boolean shouldListTables = true, shouldListViews = true;
        String viewSysId = "";
        String tableNames = "";

        // Get the values of some connection settings that determine whether we do additional requests. Also handle the
        // difference between ColumnComments & ColumnLabels.
        String showDesc = this.params.get("ShowDescriptions");
        // ColumnComments takes precedence: useLabels is then never set, so labels are neither
        // fetched nor applied.
        this.includeComments = StringUtil.areEqual("ColumnComments", showDesc);

        // Don't bother querying labels if we have comments.
        if (!this.includeComments)
            this.useLabels = StringUtil.isOneOf(new String[] { "ColumnLabels",
                    "TableAndColumnLabels" }, showDesc, true);

        this.defaultColumnSize = StringUtil.toInt(this.context.getSetting("defaultcolumnsize"), DEFAULT_COLUMN_SIZE);

        try {
            // The table index must be loaded before tableName is checked, because isEmptyTable,
            // getType and getRecord all read it.
            this.tableIndex = ((TableApi) this.context).listTables(null, null, null, true);
        } catch (Exception e) {
            throw new QueryException("ListTables", StringUtil.describe(e), e);
        }

        // For individual specified tables, load class hierarchies.
        tableName = this.params.get("tableName");

        if (!StringUtil.isEmpty(tableName))      // empty string = no value
        {
            // An unknown table name ends the call without emitting any column.
            if (this.isEmptyTable(tableName))
                return; //nothing to process, table name does not match any table available

            // Check whether this is a database view.
            ArrayList<String> tables = new ArrayList<String>();

            // For a table, only its dictionary rows and its ancestors' rows are needed, and view
            // definitions are skipped.
            if (StringUtil.areEqual(this.tableIndex.getType(tableName), "TABLE"))
            {
                shouldListViews = false;
                this.collectHierarchy(tableName, tables);
            }
            else
            {
                // For a view, dictionary columns are not fetched. listColumns later loads the
                // view's columns through the client instead.
                shouldListTables = false;
                TableDescriptor record = this.tableIndex.getRecord(tableName);
                viewSysId = record.getAttribute("other:parentsysid");
                tables.add(record.getAttribute("other:internalname"));
            }

            // Comma-separated list used as the "nameIN" filter for the dictionary and label
            // queries. It lists the table first, then each ancestor in turn.
            tableNames = this.joinNames(tables);
        }

        // Every later fetchPages call reuses these request parameters, so they must be set before
        // the first fetch.
        this.params.set("jsonPath", "/json/result");
        this.params.set("requesttype", "GET");
        this.params.set("metadatacall", "true");

        // Must be ready before any dictionary row arrives, because readDictionaryColumn calls
        // mapColumnType and resolveColumnSize.
        this.typeMap = buildTypeMap();
        this.initSizeOverrides();

        // Read the dictionary columns of the tables.
        if (shouldListTables)
            this.fetchDictionaryColumns(tableNames);

        // Read the database view definitions, if requested.
        if (shouldListViews && StringUtil.toBoolean(this.params.get("IncludeDatabaseViews"), false))
            this.fetchViewTables(viewSysId);

        // Retrieve column labels.
        if (this.useLabels)
        {
            // Get all labels or the selected table's.
            this.currentStep = QueryStep.GET_TABLE_COLUMN_LABELS;

            String queryFilter = StringUtil.orDefault(tableNames, "");

            // An empty list means labels of all tables are fetched.
            if (!StringUtil.isEmpty(queryFilter))
                queryFilter = "&sysparm_query=nameIN" + StringUtil.urlEncode(queryFilter);

            // Execute the query and get the labels.
            this.fetchPages("sys_documentation", "&sysparm_fields=label," +
                    "element" + "," + "name" + queryFilter);
        }

        // Output the columns.
        this.listColumns(tableName);
    }


    /**
     * List the database view tables (or those of a specific view) and their fields.
     * @param viewSysId
     * @throws QueryException
     */
    private void fetchViewTables(String viewSysId) throws QueryException {
        // Retrieve the view list.
        this.currentStep = QueryStep.GET_VIEW_TABLES;

        // An empty viewSysId lists the view tables of every view.
        String queryFilter = StringUtil.isEmpty(viewSysId) ? "" : "&sysparm_query=" + StringUtil.urlEncode("view=" + viewSysId);

        this.fetchPages("sys_db_view_table", "&sysparm_fields=sys_id,view,table,variable_prefix" + queryFilter);

        // Get all projections, or for the specified view short circuit execution if there are no views.
        queryFilter = "";

        // With a specific view, the field query is limited to that view's tables, which the
        // previous fetch has just stored in viewTables.
        if (!StringUtil.isEmpty(viewSysId))
        {
            // The view has no tables, so there are no fields to fetch.
            if (!this.viewTables.containsKey(viewSysId) || this.viewTables.get(viewSysId).size() <= 0)
                return;

            // We've already got the view tables. Get requested fields list for the views.
            StringBuilder sb = new StringBuilder();

            for (ViewTableInfo vti: this.viewTables.get(viewSysId)) {
                if (sb.length() > 0) sb.append(",");
                sb.append(vti.sysId);
            }
            queryFilter = "&sysparm_query=view_tableIN" + StringUtil.urlEncode(sb.toString());
        }

        this.currentStep = QueryStep.GET_VIEW_TABLE_FIELDS;
        // Without a view filter, the fields of every view table are fetched.
        this.fetchPages("sys_db_view_table_field",
                "&sysparm_fields=view_table,field" + queryFilter);
    }


    /**
     * Get the column definitions of the tables from the dictionary.
     */
    private void fetchDictionaryColumns(String tablesWhere) throws QueryException {
        // An empty list reads the whole dictionary.
        String query = StringUtil.isEmpty(tablesWhere) ? "" :
                "&sysparm_query=nameIN"+StringUtil.urlEncode(tablesWhere);

        this.currentStep = QueryStep.GET_TABLE_COLUMNS;

        // Comments are requested only when they will be output as descriptions.
        this.fetchPages("sys_dictionary",
                "&sysparm_fields=name,sys_id,internal_type,element,reference,max_length" +
                        (this.includeComments ? ",comments" : "") +
                        query);
    }

    /**
     * List the class hierarchy of a table, following its parents.
     */
    private void collectHierarchy(String tableID, ArrayList<String> names) throws QueryException {
        TableDescriptor cr = this.tableIndex.getRecord(tableID);
        names.add(StringUtil.toLower(cr.getAttribute("other:internalname")));
        String parentSysID = cr.getAttribute("other:parenttableid");

        // A record with no parent ends the chain. So does a parent id that no record carries as
        // "other:parentsysid".
        if (!StringUtil.isEmpty(parentSysID)){
            for (TableDescriptor parent : this.tableIndex.getRecords())
                if (StringUtil.areEqual(parentSysID, parent.getAttribute("other:parentsysid"))) {
                    this.collectHierarchy(parent.getName(), names);  // recurse
                    return;
                }
        }
    }

    /**
     * Joins names with commas after encodeName(s, false), e.g. ["incident", "task"] becomes
     * "incident,task" if encoding leaves them unchanged.
     */
    private String joinNames(ArrayList<String> names) {
        StringBuilder sb = new StringBuilder();

        for (String s: names) {
            if (sb.length() > 0) sb.append(",");
            sb.append(this.encodeName(s, false));
        }

        return sb.toString();
    }

    /**
     * Handle the given response row.
     */
    @Override
    public void onResponse(ResponseRecord row) throws QueryException {
        // Rows arriving for any other step are ignored.
        switch (this.currentStep)
        {
            case GET_TABLE_COLUMNS:
                readDictionaryColumn(row);
                break;
            case GET_TABLE_COLUMN_LABELS:
                readLabel(row);
                break;
            case GET_VIEW_TABLES:
                readViewTable(row);
                break;
            case GET_VIEW_TABLE_FIELDS:
                readViewTableField(row);
                break;
        }
    }

    /**
     * Add the view and table to the index of views and table, for later use in fetching the available column
     * for projected views.
     */
    private void readViewTable(ResponseRecord row) throws QueryException {
        String viewId = row.getValue("view_value");
        String vtSysId = row.getValue("sys_id");
        String tableId = row.getValue("table");
        String prefix = StringUtil.orDefault(row.getValue("variable_prefix"), "");

        // Rows missing the view, its own sys_id or the table are dropped.
        if (StringUtil.isEmpty(viewId) || StringUtil.isEmpty(vtSysId) || StringUtil.isEmpty(tableId))
            return;

        if (!this.viewTables.containsKey(viewId))
            this.viewTables.put(viewId, new ArrayList<ViewTableInfo>());

        // Add this table
        ArrayList<ViewTableInfo> tables = this.viewTables.get(viewId);

        String tableName = QueryEncoder.encodeName(tableId, true);
        // findTableId gives null when no TABLE record has this internal name.
        tables.add(new ViewTableInfo(vtSysId, tableName, prefix, findTableId(tableName)));
    }

    /**
     * Add the view field to the view table's field collection.
     */
    private void readViewTableField(ResponseRecord row) throws QueryException {
        String vtSysId = row.getValue("view_table_value");
        String fieldName = row.getValue("field");

        // Rows without a view table id or field name are dropped.
        if (StringUtil.isEmpty(vtSysId) || StringUtil.isEmpty(fieldName)) return;

        if (!this.viewTableFields.containsKey(vtSysId)) {
            this.viewTableFields.put(vtSysId, new ArrayList<String>());
        }

        this.viewTableFields.get(vtSysId).add(fieldName);
    }

    /**
     * Read the current sys_documentation row data
     */
    private void readLabel(ResponseRecord row) throws QueryException {
        String col = row.getValue("element");
        String table = encodeName(row.getValue("name"), true);
        String label = row.getValue("label");

        // The label key is lowercased so it matches the lowercased names produced by
        // collectHierarchy.
        if (StringUtil.isEmpty(table) || StringUtil.isEmpty(label) || StringUtil.isEmpty(col)) return;
        table = StringUtil.toLower(table);

        ArrayList<LabelEntry> entries = labelsByTable.containsKey(table) ? labelsByTable.get(table) : new ArrayList<LabelEntry>();

        entries.add(new LabelEntry(col, label));
        labelsByTable.put(table, entries);
    }

    /**
     * Read the current sys_dictionary row data
     */
    private void readDictionaryColumn(ResponseRecord row) throws QueryException {
        String type = row.getValue("internal_type_value");

        // document_id columns are handled as references, including the extra "_link" column below.
        if (StringUtil.areEqual(type, "document_id"))
            type = "reference";

        String col = row.getValue("element");

        // domain_id columns are flagged as pseudo columns.
        boolean pseudo = StringUtil.areEqual(type, "domain_id");
        String table = encodeName(row.getValue("name"), true);
        String comments = row.getValue("comments");
        String ref = row.getValue("reference_value");

        // Rows without a type, element or table name add no column.
        if (type == null || StringUtil.isEmpty(col) || table == null) return;

        String lengthString = row.getValue("max_length");
        int maxLength = this.resolveColumnSize(lengthString, table, col, type);
        // The display size is never below the default string size, e.g. a max_length of 40 with a
        // default of 2000 gives 2000. An unknown length (-1) also gives 2000.
        int displaySize = Math.max(maxLength, this.defaultColumnSize);
        boolean primary = StringUtil.areEqual(col, "sys_id");

        if (!StringUtil.areEqual(type, "collection") || StringUtil.areEqual(type, "reference"))
        {
            ColumnInfo citem = new ColumnInfo(col, type, table, primary, type, "", false, pseudo, maxLength + "", primary);

            if (!StringUtil.isEmpty(comments))
                citem.comment = comments;

            mapColumnType(citem);

            // A reference with a target table gets references set to "[target].[sys_id]". It also
            // gets a companion "<name>_link" string column that projects onto the reference
            // column.
            if (StringUtil.areEqual(type, "reference") && !StringUtil.isEmpty(ref))
            {
                String foreignKeyTable = encodeName(ref, true);
                String refId = "[" + foreignKeyTable + "].[sys_id]";
                citem.references = refId;
                ColumnInfo linkColumn = new ColumnInfo(citem.name + "_link", "string", citem.tableName, citem.isKey, "string", "", false, false, displaySize + "", false);
                linkColumn.projection = citem.name;
                this.addColumn(linkColumn);
            }
            this.addColumn(citem);

            // DisplayMode.ALL adds a "<name>_display_value" string column, sized like the display
            // size, beside each raw column.
            if (this.displayMode == QueryEncoder.DisplayMode.ALL)
            {
                ColumnInfo displayColumn = new ColumnInfo(citem.name + "_display_value", "string", citem.tableName, citem.isKey, citem.internalType, "", citem.isPseudo, false, displaySize + "", false);
                displayColumn.comment = citem.comment;
                displayColumn.projection = citem.name;
                this.addColumn(displayColumn);
            }
        }
    }

    /**
     * Add a column
     * @param column The column definition.
     */
    private void addColumn(ColumnInfo column) {
        // The list is stored under the lowercased table name, which is the form collectHierarchy
        // produces for lookups.
        ArrayList<ColumnInfo> lst = this.columnsByTable.containsKey(StringUtil.toLower(column.tableName)) ?
                this.columnsByTable.get(StringUtil.toLower(column.tableName)) :
                new ArrayList<ColumnInfo>();

        lst.add(column);
        this.columnsByTable.put(StringUtil.toLower(column.tableName), lst);
    }


    /**
     * Get the table / view names and get their columns.
     * @throws QueryException
     */
    private void listColumns(String tableName) throws QueryException {
        // Without a table name, every known table and view is listed. Views then use the
        // dictionary columns already read.
        if (StringUtil.isEmpty(tableName))
        {
            for (TableDescriptor cr: this.tableIndex.getRecords())
            {
                if(!this.isEmptyTable(cr.getName()))
                    if (StringUtil.areEqual(cr.getType(), "TABLE"))
                        this.writeColumns(cr.getName());
                    else
                        this.listViewColumns(cr.getName(), false);
            }
        }
        else
        {
            // A single view is listed with usingDatabase true, because its dictionary columns were
            // not fetched.
            if (StringUtil.areEqual(this.tableIndex.getType(tableName), "TABLE"))
                this.writeColumns(tableName);
            else
                this.listViewColumns(tableName, true);
        }
    }

    /**
     * Write columns for a table
     * @param tableID The table ID.
     * @throws QueryException
     */
    private void writeColumns(String tableID) throws QueryException {
        for (ColumnInfo column: this.buildColumns(tableID))
            this.emitColumn(column, tableID);
    }


    /**
     * Build a list of columns for the given table.
     * @param table The table.
     * @return An ArrayList of ColumnInfo objects.
     * @throws QueryException
     */
    private ArrayList<ColumnInfo> buildColumns(String table) throws QueryException {
        ArrayList<ColumnInfo> filtered = new ArrayList<ColumnInfo>();
        HashSet<String> seen = new HashSet<String>();
        ArrayList<String> hierarchy = new ArrayList<String>();

        // Walks the table and its ancestors nearest first. A column name seen once is skipped
        // afterwards, so a subclass definition shadows the parent's.
        this.collectHierarchy(table, hierarchy);

        for (String className : hierarchy)
            if (this.columnsByTable.containsKey(className))
                for (ColumnInfo column : this.columnsByTable.get(className)) {
                    // Columns are cloned so that view prefixes and labels applied later do not
                    // change the cached definitions.
                    ColumnInfo current = column.clone();
                    if (!seen.contains(current.name)) {
                        if (this.useLabels)
                            applyLabel(current, hierarchy);

                        filtered.add(current);
                        seen.add(current.name);
                    }
                }

        // A table with no columns still gets sys_tags when no error manager is present. Otherwise
        // the empty list is returned and only a log entry is made.
        if (filtered.size() > 0 || context.getErrorManager() == null) {
            // Add a system tag column and sort the columns.
            filtered.add(new ColumnInfo("sys_tags", "varchar",
                    this.tableIndex.getTableAttribute(table, "other:internalname"),
                    false, "varchar", "", false, false, Math.max(this.overrideMaxLength, this.defaultColumnSize) + "",
                    "System Tags", "System Tags", null, false));

            // Sorting happens after sys_tags is added, so sys_tags takes its sorted place among
            // the other columns.
            StringUtil.sort(filtered, new ColumnComparator());
        } else if (context.getErrorManager() != null){
            context.getErrorManager().log(1, "META", StringUtil.format(
                    "Unable to list columns for table that matches {0}. " +
                            "Please check whether you have configured the right scopes " +
                            "to access this table. ", table));
        }

        return filtered;
    }

    /**
     * List view columns
     * @param viewTableId The view's table ID.
     * @param usingDatabase True if a specific view was requested.
     */
    private void listViewColumns(String viewTableId, boolean usingDatabase) throws QueryException {
        TableDescriptor viewRecord = this.tableIndex.getRecord(viewTableId);
        String viewSysId = viewRecord.getAttribute("other:parentsysid");
        String viewName = viewRecord.getAttribute("other:internalname");
        boolean validViewTableId = false;

        if (this.viewTables.containsKey(viewSysId))
        {
        	// validViewTableId holds the result of the latest view table. A view table with an
        	// empty tableId keeps the previous value.
        	for(ViewTableInfo vti : this.viewTables.get(viewSysId))
        	{
        		if (!StringUtil.isEmpty(vti.tableId))
                {
                    if (usingDatabase)
                    {
                        validViewTableId = addViewColumnsFromSchema(viewTableId, vti, viewName);
                    }
                    else
                    {
                        validViewTableId = addViewColumns(viewTableId, vti, viewName);
                    }
                }
                // Logged once for each view table that yields no columns.
                if(!validViewTableId && context.getErrorManager() != null){
                    context.getErrorManager().log(1, "META", StringUtil.format(
                            "Unable to list all columns for view that matches {0}. " +
                                    "Please check whether you have configured the right scopes " +
                                    "to access this view or any of the composing tables. " +
                                    "Additionally, make sure this Database View contains at least one source table.", viewTableId));
                }
            }
        }

    }

    /**
     * Load the view table's column metadata through the client and emit its columns.
     *
     * @param viewTableSysId The database view ID.
     * @param viewTable The database view table.
     * @param viewName The view name.
     * @return True if there are any columns returned
     */
    private boolean addViewColumnsFromSchema(String viewTableSysId, ViewTableInfo viewTable, String viewName) throws QueryException
    {
        boolean validTableId = false;
        TableMetadata tm = null;

        try
        {
            // A failed metadata load is logged and the view table then contributes no columns.
            tm = ConditionConverter.loadTableMetadata(this.client, viewTable.tableId);
        }
        catch (QueryException qe)
        {
            if( this.context.getErrorManager() != null )
            {
                this.context.getErrorManager().log(1, "META", qe.getMessage());
            }
        }

        if( tm != null )
        {
            // A prefix such as "u" turns column "number" into "u_number".
            String prefix = StringUtil.isEmpty(viewTable.prefix) ? "" : viewTable.prefix + "_";
            ColumnMetadata[] columns = tm.getColumns();

            for( ColumnMetadata cm : columns )
            {
                ColumnInfo column = toColumn(cm);

                // A column is emitted when the view table has no field list, or when its list
                // names the column or its projection.
                if (!isColumnHidden(column.name, column.projection, viewTable.sysId))
                {
                    if (!validTableId)
                    {
                        validTableId = true;
                    }

                    applyViewPrefix(column, viewTableSysId, prefix, viewName);
                }
            }
        }

        return validTableId;
    }

    /**
     * Use the dictionary columns already read to emit the view table's columns.
     *
     * @param viewTableSysId The database view ID.
     * @param viewTable The database view table.
     * @param viewName The view name.
     * @return True if there are any columns returned
     */
    private boolean addViewColumns(String viewTableSysId, ViewTableInfo viewTable, String viewName) throws QueryException
    {
        // Reuses the dictionary columns of the source table and its ancestors, including sys_tags.
        ArrayList<ColumnInfo> columns = this.buildColumns(viewTable.tableId);
        // check if there is a prefix
        String prefix = StringUtil.isEmpty(viewTable.prefix) ? "" : viewTable.prefix + "_";
        boolean validTableId = false;

        for (ColumnInfo column: columns) {
            if (!isColumnHidden(column.name, column.projection, viewTable.sysId)) {
                if (!validTableId)
                {
                    validTableId = true;
                }
                // Column or projection available to be added
                applyViewPrefix(column, viewTableSysId, prefix, viewName);
            }
        }

        return validTableId;
    }

    /**
     * Apply view metadata to column object and emit the column
     *
     * @param column The column definition.
     * @param viewTableSysId The database view ID.
     * @param vtPrefix The database view table prefix.
     * @param viewName The view name.
     */
    private void applyViewPrefix(ColumnInfo column, String viewTableSysId, String vtPrefix, String viewName) throws QueryException
    {
        column.name = vtPrefix + column.name;
        // The projection gets the same prefix, so "u" turns projection "number" into "u_number";
        // a column without one keeps none and is projected by its prefixed name.
        if (!StringUtil.isEmpty(column.projection))
            column.projection = vtPrefix + column.projection;
        // View columns are never reported as keys.
        column.isKey = false;

        ArrayList<String> hierarchy = new ArrayList<String>();
        // View column labels are looked up under the view's name only, not under the source
        // table's hierarchy.
        hierarchy.add(viewName);

        if (this.useLabels)
        {
            applyLabel(column, hierarchy);
        }

        this.emitColumn(column, viewTableSysId);
    }

    /**
     * Returns true if the view table has a field list that contains neither the column name nor its projection.
     */
    private boolean isColumnHidden(String internalName, String projectionColumn, String vtID) {
        // Without a field list for the view table, this returns false, so callers treat every
        // column as exposed.
        if (!this.viewTableFields.containsKey(vtID)) return false;

        ArrayList<String> fields = this.viewTableFields.get(vtID);

        return !fields.contains(internalName) && !fields.contains(projectionColumn);
    }

    /**
     * Get the ID of the table with the given internal name.
     * @param internalName
     * @return The table ID, or null if there is none.
     */
    private String findTableId(String internalName)
    {
        for (TableDescriptor r: this.tableIndex.getRecords())
            if (StringUtil.areEqual(r.getType(), "TABLE") && StringUtil.areEqual(r.getAttribute("other:internalname"), internalName))
                return r.getName();
        return null;
    }

    /**
     * Resolve the length of a column field.
     * @param maxLengthStr The maximum length from the dictionary.
     * @param tableID The table we're getting the column for.
     * @param column The column name, used to resolve length overrides.
     * @param columnType The column's type, used to resolve length overrides.
     * @return The column maximum size in bytes, or -1 for unknown max length.
     */
    private int resolveColumnSize(String maxLengthStr, String tableID, String column, String columnType) throws QueryException {

        // A global override above zero wins over every other size rule.
        if (this.overrideMaxLength > 0)
        {
            // Return the global max length override.
            return this.overrideMaxLength;
        }

        int maxLength = StringUtil.toInt(maxLengthStr, -1);
        String type = StringUtil.toLower(StringUtil.orDefault(columnType, ""));

        // Lookup order is type override, then "table.column" override, then the dictionary length.
        // For example, "task.description" gives 65536, but with OverrideColumnMaxLength 500 it
        // gives 500.
        if (this.typeSizeOverrides.containsKey(type))
        {
            // Is this core type overriden?
            return this.typeSizeOverrides.get(type);
        }
        else
        {
            // Is this column overriden?
            tableID = StringUtil.orDefault(tableID, "");
            column = StringUtil.orDefault(column, "");

            String key = StringUtil.toLower(tableID + "." + column);

            if (this.columnSizeOverrides.containsKey(key))
                return this.columnSizeOverrides.get(key);
        }

        return maxLength;
    }

    private void emitColumn(ColumnInfo ci, String tableName) throws QueryException
    {
        // The client is set to accept every column pattern and to keep all rows, so each committed
        // row is kept.
        this.client.getOptions().setColumnPattern("*");
        this.client.getOptions().setIncludeAll(true);

        this.client.putValue("ColumnName", ci.name);
        this.client.putValue("DataTypeName", ci.dataType);
        this.client.putValue("TableName", tableName);

        if (this.useLabels)
            this.client.putValue("Description", ci.label);
        else
            if (this.includeComments)
                this.client.putValue("Description", ci.comment);
        // Decimal columns get a default numeric scale and precision.
        if (StringUtil.areEqual(ci.dataType, "decimal"))
        {
            // Decimal columns get scale 4. The precision of 20 is replaced below whenever a size
            // is present.
            this.client.putValue("NumericScale", "4");
            this.client.putValue("NumericPrecision", "20");
        }

        // For numeric types the size is reported as precision. Datetime, bigint, float and time
        // report no size at all.
        if (ci.size != null && this.isNumericType(ci.dataType))
            this.client.putValue("NumericPrecision", ci.size);
        else if (ci.size != null && !StringUtil.areEqual(ci.dataType, "datetime") && !StringUtil.areEqual(ci.dataType, "bigint") && !StringUtil.areEqual(ci.dataType, "float") && !StringUtil.areEqual(ci.dataType, "time"))
            this.client.putValue("ColumnSize", ci.size);


        if(!StringUtil.isEmpty(ci.projection))
            this.client.putValue("other:projection", ci.projection);
        else
            this.client.putValue("other:projection", ci.name); // if projection column is not available, default it back to the field name

        this.client.putValue("References", ci.references);
        this.client.putValue("BaseCatalogName", catalogName);
        this.client.putValue("BaseSchemaName", schemaName);

        this.client.putValue("IsKey", ci.isKey ? "true" : "false");
        this.client.putValue("IsPseudoColumn", ci.isPseudo ? "true" : "false");

        // Underlying column data type for users wanting specific type
        this.client.putValue("other:internaldatatype", ci.internalType);

        this.client.putValue("other:internalname", ci.name);

        if (ci.isDomainId) {
            this.client.putValue("other:domainid", "true");
        }

        this.client.putValue("other:isResourceId", ci.isResourceId ? "true" : "false");
        // Each call outputs exactly one metadata row.
        this.client.commitRow();
    }

    /**
     * Returns true if the given type is numeric.
     * @param dataType
     * @return
     */
    private boolean isNumericType(String dataType)
    {
        return (StringUtil.areEqual(dataType, "double") || StringUtil.areEqual(dataType, "integer") || StringUtil.areEqual(dataType, "int") ||
                StringUtil.areEqual(dataType, "decimal") || StringUtil.areEqual(dataType, "long"));
    }

    /**
     * Convert from a service column meta-data to a JDBC-ready
     * column meta-data.
     * @param cm The column metadata.
     * @return A column definition object.
     * @throws QueryException
     */
    private ColumnInfo toColumn(ColumnMetadata cm) throws QueryException
    {
        // Columns built from client metadata report precision as size for numeric types and length
        // otherwise.
        String type = TypeNames.toTypeName(cm.getTypeCode());

        return new ColumnInfo(
                cm.getProperty("other:internalname"), // The name of the column
                type, // The column data type
                cm.getTableName(), // The table which this column belongs to
                false, // Primary Key
                cm.getProperty("other:internaldatatype"),
                cm.getProperty("References"),
                StringUtil.toBoolean(cm.getProperty("IsPseudoColumn"), false), // isPseudo
                StringUtil.toBoolean(cm.getProperty("other:domainid"), false), // isDomain
                (this.isNumericType(type) ? cm.getPrecision() : cm.getLength()) + "",
                cm.getDescription(),
                cm.getDescription(),
                cm.getProperty("other:projection"),
                StringUtil.parseBoolean(cm.getProperty("other:isResourceId"), false)
        );
    }

    /**
     * Map the column data type to DataType.
     * @param ci The column info.
     */
    private void mapColumnType(ColumnInfo ci)
    {
        String cType = ci.dataType;    // column data type

        // DisplayMode.TRUE reports every column as "string". Internal types missing from the map
        // also fall back to "string".
        if (this.displayMode == QueryEncoder.DisplayMode.TRUE || !this.typeMap.containsKey(cType.toLowerCase()))
            ci.dataType = "string";
        else
            ci.dataType = this.typeMap.get(cType.toLowerCase());
    }

    /**
     * Build the ServiceNow internal type to data type mapping dictionary.
     * @return An internal type -> data type name map.
     */
    private static HashMap<String, String> buildTypeMap() {
        HashMap<String, String> tm = new HashMap<String, String>();

        // Simple mapping for basic types.
        tm.put("integer", "integer");

        tm.put("float", "float");
        tm.put("double", "double");
        tm.put("decimal", "decimal");
        // "number" and "longint" are widened to bigint, and durations are also reported as bigint.
        tm.put("number", "bigint");
        tm.put("longint", "bigint");

        tm.put("date", "date");
        tm.put("glide_date", "date");

        tm.put("glide_date_time", "datetime");
        tm.put("date_time", "datetime");
        tm.put("due_date", "datetime");

        tm.put("glide_time", "time");
        tm.put("glide_duration", "bigint");

        tm.put("price", "decimal");
        tm.put("currency", "decimal");

        tm.put("boolean", "boolean");

        tm.put("percent_complete", "decimal");

        return tm;
    }

    private void initSizeOverrides() {
        // Sizes keyed by lowercased internal type, e.g. "translated_html".
        this.typeSizeOverrides.put("translated_html", 65536);

        // Sizes keyed by lowercased "table.column".
        this.columnSizeOverrides.put("task.description", 65536);
    }

    /**
     * Retrieve paged data from the service by following the REST response 'next' URLs.
     * @param tableName
     * @param apiArgs
     * @throws QueryException
     */
    public void fetchPages(String tableName, String apiArgs) throws QueryException {
        boolean nextPresent = true;
        // apiArgs must start with "&", because the URL already has "?sysparm_limit=<PageSize>",
        // e.g. "sys_dictionary?sysparm_limit=100&sysparm_fields=...".
        String url = this.params.get("BaseUrl") + tableName + "?sysparm_limit=" + this.params.get("PageSize");

        url = url + apiArgs;

        while (nextPresent)
        {
            this.params.set("url", url);
            //execute API to get the data
            ServiceNowPagedRequest rsr = new ServiceNowPagedRequest();

            try {
                // Each row of the page goes to onResponse, which handles it according to
                // currentStep.
                this.client.execute(rsr, this.params, this);
            } catch (RequestException re) {
                if( this.context.getErrorManager() != null )
                    this.context.getErrorManager().log(1, "META", StringUtil.describe(re));
            }

            String nextUrl = rsr.nextPageUrl(); //get next URL

            // Paging stops when a response gives no next URL.
            if (StringUtil.isEmpty(nextUrl))
                nextPresent = false;

            url = nextUrl;
        }
    }

    /**
     * Add label description to given column
     */
    public void applyLabel(ColumnInfo column, ArrayList<String> classHierarchy)
    {
        // does table exist?
        for (String classname: classHierarchy)
        {
            if (labelsByTable.containsKey(StringUtil.toLower(classname))) {
                // does column exist within provided table?
                for (LabelEntry defn : labelsByTable.get(StringUtil.toLower(classname))) {
                    if (StringUtil.areEqual(defn.column, column.name)) {
                        column.label = defn.label;
                        return;
                    }
                }
            }
        }

    }

    /**
     * Returns true if the given name does not match any known table.
     */
    private boolean isEmptyTable(String tableName) throws QueryException{
        // A name counts as unknown when the index has no internal name for it.
        return StringUtil.isEmpty(this.tableIndex.getTableAttribute(tableName, "other:internalname"));
    }


    /**
     * Define the table listing stage we're at.
     */
    public enum QueryStep {
        /** The query stage where we're reading the dictionary for each table columns. */
        GET_TABLE_COLUMNS,
        /** The query stage where we're getting the column labels. */
        GET_TABLE_COLUMN_LABELS,
        /** Our steps in listing columns for database views. */
        GET_VIEW_TABLES,	        // first view table info
        GET_VIEW_TABLE_FIELDS
    }

}

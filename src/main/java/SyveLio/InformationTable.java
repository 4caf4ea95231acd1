/*
 * Exposes product information as the system table sys_information, which has ten columns and
 * exactly one row. initColumns places the columns at fixed indexes. fetchRows fills a single row
 * at those same indexes with values from ProductInfo, looked up under keys that match the column
 * names.
 */
package SyveLio;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>Provides product information in a single row.
 * </p>
 *
 */
class InformationTable extends Table {
    /**
     * Each constant is used twice: as the array slot in initColumns and as the vector slot in
     * fetchRows. Adding a column needs a new index in both places and a larger columnCount.
     */
    public static final int PRODUCT_COLUMN = 0;
    public static final int VERSION_COLUMN = 1;
    public static final int DATASOURCE_COLUMN = 2;
    public static final int NODEID_COLUMN = 3;
    public static final int HELPURL_COLUMN = 4;
    public static final int LICENSE_COLUMN = 5;
    public static final int LOCATION_COLUMN = 6;
    public static final int ENVIRONMENT_COLUMN = 7;
    public static final int DATASYNC_VERSION_COLUMN = 8;
    public static final int DATASYNC_CATEGORY_COLUMN = 9;
    
    /**
     * <p>Creates new instance with the table name.
     * </p>
     *
     * @throws Exception Thrown if the table cannot be created
     */
    public InformationTable() throws Exception {
        super("sys_information");
    }

    @Override
    public void initColumns() throws Exception {
        // Ten matches the constants 0 to 9, and because extraColumns is empty the columns array is
        // exactly ten long.
        columnCount = 10;

        extraColumns = new ColumnExtension[]{};
        columns = new ColumnMetadata[columnCount + extraColumns.length];
        // The third argument is 255, 2000 or 4096 depending on the column.
        columns[PRODUCT_COLUMN] = createColumn(PRODUCT_COLUMN, "Product", 255);
        columns[VERSION_COLUMN] = createColumn(VERSION_COLUMN, "Version", 2000);
        columns[DATASOURCE_COLUMN] = createColumn(DATASOURCE_COLUMN, "Datasource", 255);
        columns[NODEID_COLUMN] = createColumn(NODEID_COLUMN, "NodeId", 2000);
        columns[HELPURL_COLUMN] = createColumn(HELPURL_COLUMN, "HelpURL", 2000);
        columns[LICENSE_COLUMN] = createColumn(LICENSE_COLUMN, "License", 255);
        columns[LOCATION_COLUMN] = createColumn(LOCATION_COLUMN, "Location", 4096);
        columns[ENVIRONMENT_COLUMN] = createColumn(ENVIRONMENT_COLUMN, "Environment", 255);
        columns[DATASYNC_VERSION_COLUMN] = createColumn(DATASYNC_VERSION_COLUMN, "DataSyncVersion", 255);
        columns[DATASYNC_CATEGORY_COLUMN] = createColumn(DATASYNC_CATEGORY_COLUMN, "DataSyncCategory", 255);
        // The superclass step runs only after all ten slots are filled.
        super.initColumns();
    }
    
    /**
     * The context, query and info arguments are not consulted here, so every call returns the same
     * single-row list.
     */
    @Override
    public List<Row> fetchRows(ExecutionContext _context, TableQueryRequest _query, QueryContext
                                                                    info) throws Exception {

        ArrayList<Row> rowList = new ArrayList<Row>();

        Vector v;
        // The capacity alone leaves the vector at size zero, and Vector.set would throw on any
        // index. setSize fills it with nulls up to columns.length so each slot can be set.
        v = new Vector(columns.length);
        v.setSize(columns.length);
        
        // Initialize the values
        v.set(PRODUCT_COLUMN, ProductInfo.get("Product"));
        v.set(VERSION_COLUMN, ProductInfo.get("Version"));
        v.set(DATASOURCE_COLUMN, ProductInfo.get("Datasource"));
        v.set(NODEID_COLUMN, ProductInfo.get("NodeId"));
        v.set(HELPURL_COLUMN, ProductInfo.get("HelpURL"));
        v.set(LICENSE_COLUMN, ProductInfo.get("License"));
        v.set(LOCATION_COLUMN, ProductInfo.get("Location"));
        v.set(ENVIRONMENT_COLUMN, ProductInfo.get("Environment"));
        v.set(DATASYNC_VERSION_COLUMN, ProductInfo.get("DataSyncVersion"));
        v.set(DATASYNC_CATEGORY_COLUMN, ProductInfo.get("DataSyncCategory"));
        RowValues rowValues = new RowValues(false, tableName, v, null);

        // The one row is built from the filled vector, with an empty string as its source name.
        SimpleRow row = new SimpleRow(new RowSource("", rowValues), true);
        rowList.add(row);

        return rowList;
    }
}

/*
 * Declares the six fixed VARCHAR columns of sys_tables, built in this order before any extension
 * columns.
 */
package SyveLio;

/**
 * The system table <code>sys_tables</code>: the tables and views.
 */
class TablesTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "TableName", "TableType", "Description", "IsUpdateable"};
    /**
     * Sizes pair with NAMES by index; Description gets 2000.
     */
    private static final int[] SIZES = {255, 255, 255, 255, 2000, 255};

    public TablesTable() throws Exception {
        super("sys_tables");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

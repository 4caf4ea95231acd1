/*
 * Defines the sys_connection_props system table, whose twelve columns are set up from the name and
 * size arrays below when initColumns runs.
 */
package SyveLio;

/**
 * The system table <code>sys_connection_props</code>: the connection properties.
 */
class ConnectionPropertiesTable extends Table {

    private static final String[] NAMES = {"Name", "ShortDescription", "Type", "Default", "Values", "Value", "Required", "Category", "IsSessionProperty", "Sensitivity", "PropertyName", "Ordinal"};
    /**
     * Holds one size per entry in NAMES, in the same order, so both arrays must keep the same
     * length.
     */
    private static final int[] SIZES = {255, 2000, 255, 255, 2000, 2000, 255, 255, 255, 255, 255, 255};

    public ConnectionPropertiesTable() throws Exception {
        super("sys_connection_props");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

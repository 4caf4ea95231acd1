/*
 * Defines the five columns of the sys_procedures system table; sizes pair with names by index, so
 * Description gets 2000 and the others 255.
 */
package SyveLio;

/**
 * The system table <code>sys_procedures</code>: the stored procedures.
 */
class ProceduresTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "ProcedureName", "Description", "ProcedureType"};
    private static final int[] SIZES = {255, 255, 255, 2000, 255};

    public ProceduresTable() throws Exception {
        super("sys_procedures");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

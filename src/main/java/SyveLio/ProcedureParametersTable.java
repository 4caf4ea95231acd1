/*
 * Defines the fourteen columns of the sys_procedureparameters system table through name and size
 * arrays paired by position.
 */
package SyveLio;

/**
 * The system table <code>sys_procedureparameters</code>: the parameters of the stored procedures.
 */
class ProcedureParametersTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction", "DataTypeName", "DataType", "Length", "NumericPrecision", "NumericScale", "IsNullable", "IsRequired", "Description", "Ordinal"};
    /**
     * Each size belongs to the name at the same index, so both arrays must keep fourteen entries;
     * only Description gets 2000.
     */
    private static final int[] SIZES = {255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 2000, 255};

    public ProcedureParametersTable() throws Exception {
        super("sys_procedureparameters");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

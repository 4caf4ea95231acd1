package SyveLio;

/**
 * The system table <code>sys_schemas</code>: the schemas of each catalog.
 */
class SchemasTable extends Table {

    private static final String[] NAMES = {"CatalogName", "SchemaName"};
    private static final int[] SIZES = {255, 255};

    public SchemasTable() throws Exception {
        super("sys_schemas");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

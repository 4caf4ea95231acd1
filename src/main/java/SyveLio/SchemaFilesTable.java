package SyveLio;

/**
 * The system table <code>sys_schema_files</code>: the schema files the tables are defined by.
 */
class SchemaFilesTable extends Table {

    private static final String[] NAMES = {"FileName", "Location", "TableName"};
    private static final int[] SIZES = {255, 4096, 255};

    public SchemaFilesTable() throws Exception {
        super("sys_schema_files");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

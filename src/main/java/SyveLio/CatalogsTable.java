/*
 * Describes the sys_catalogs system table as one CatalogName column of size 255, which initColumns
 * passes to the inherited column setup.
 */
package SyveLio;

/**
 * The system table <code>sys_catalogs</code>: the catalogs.
 */
class CatalogsTable extends Table {

    private static final String[] NAMES = {"CatalogName"};
    private static final int[] SIZES = {255};

    public CatalogsTable() throws Exception {
        super("sys_catalogs");
    }

    @Override
    public void initColumns() throws Exception {
        initColumns(NAMES, SIZES);
    }
}

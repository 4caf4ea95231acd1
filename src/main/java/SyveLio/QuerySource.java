package SyveLio;

/**
 * Where a query reads from: a table, optionally through a reference.
 */
public interface QuerySource {

    /**
     * Returns the table name.
     * @return the name
     */
    String getTableName();

    /**
     * Returns the reference the source reads through.
     * @return the reference, or null
     */
    ReferenceItem getReference();
}

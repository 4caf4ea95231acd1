package SyveLio;

/**
 * A class to stash data values, types and related information that
 * can be used for a selected Column.
 */
public class ColumnInfo {

    /**
     * The column metadata associated with this info.
     */
    private ColumnMetadata owner;
    /**
     * The column alias of this value if one is available.
     */
    public String alias;
    /**
     * The column title of this value if one is available.
     */
    public String title = "";
    /**
     * The column description of this value if one is available.
     */
    public String description;
    /**
     * The value of this column.
     */
    public Object value;
    /**
     * The type of this value if one became available.
     */
    public DataType type;
    /**
     * Whether this column can contain a null value after execution.
     */
    public boolean nullable;
    /**
     * Whether this column should show in the output of a select query.
     */
    public boolean visible = true;

    /**
     * Constructs an info object associated with the given metadata.
     * @param _owner The associated metadata.
     */
    public ColumnInfo(ColumnMetadata _owner) {
        // Only the owner is set here. title starts as "", visible as true and nullable as false,
        // while alias, description, value and type stay null.
        owner = _owner;
    }

    /**
     * Get the owner of this column.
     * @return the owner.
     */
    public ColumnMetadata getOwner() {
        return owner;
    }

    /**
     * Sets the owner of this column.
     */
    public void setOwner(ColumnMetadata _owner) {
        // Replaces the owner, and a null argument is stored as given.
        owner = (ColumnMetadata) _owner;
    }

}

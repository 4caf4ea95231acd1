package SyveLio;

/**
 * A class to stash data values, types and related information that
 * can be used for a selected Column.
 */
public class ColumnInfo implements Cloneable {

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

    /** The column name. */
    public String name;
    /** The data type name, e.g. "string" or "datetime". */
    public String dataType;
    /** The name of the table the column belongs to. */
    public String tableName;
    /** Whether the column is a key. */
    public boolean isKey;
    /** The type the service uses internally. */
    public String internalType;
    /** The referenced column, e.g. "[sys_user].[sys_id]". */
    public String references;
    /** Whether the column is a pseudo column. */
    public boolean isPseudo;
    /** Whether the column holds a domain id. */
    public boolean isDomainId;
    /** The column size as text, or null when unknown. */
    public String size;
    /** The column label. */
    public String label;
    /** The column comment. */
    public String comment;
    /** The column the value is projected from. */
    public String projection;
    /** Whether the column is the resource id. */
    public boolean isResourceId;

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
     * Constructs the info of a listed column without label, comment and projection.
     */
    public ColumnInfo(String _name, String _dataType, String _tableName, boolean _isKey, String _internalType,
                      String _references, boolean _isPseudo, boolean _isDomainId, String _size, boolean _isResourceId) {
        this(_name, _dataType, _tableName, _isKey, _internalType, _references, _isPseudo, _isDomainId, _size,
                null, null, null, _isResourceId);
    }

    /**
     * Constructs the info of a listed column.
     */
    public ColumnInfo(String _name, String _dataType, String _tableName, boolean _isKey, String _internalType,
                      String _references, boolean _isPseudo, boolean _isDomainId, String _size, String _label,
                      String _comment, String _projection, boolean _isResourceId) {
        name = _name;
        dataType = _dataType;
        tableName = _tableName;
        isKey = _isKey;
        internalType = _internalType;
        references = _references;
        isPseudo = _isPseudo;
        isDomainId = _isDomainId;
        size = _size;
        label = _label;
        comment = _comment;
        projection = _projection;
        isResourceId = _isResourceId;
    }

    /**
     * Returns a copy of this info; later changes to either leave the other alone.
     * @return the copy
     */
    @Override
    public ColumnInfo clone() {
        try {
            return (ColumnInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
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
        owner = _owner;
    }

}

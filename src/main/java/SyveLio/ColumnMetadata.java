package SyveLio;

import java.util.Hashtable;

/**
 * The metadata of one column: its name, table, data type (a <code>java.sql.Types</code> code),
 * length, precision, description and named properties such as <code>other:internalname</code>.
 */
public class ColumnMetadata {

    private String name;
    private String tableName;
    private int dataType;
    private int length;
    private int precision;
    private String description;
    /** Properties keyed by lower-case name, e.g. "other:internalname". */
    private Hashtable<String, String> properties = new Hashtable<String, String>();

    /**
     * Creates the metadata of a column.
     * @param _name the column name
     * @param _dataType the <code>java.sql.Types</code> code
     * @param _length the column length
     */
    public ColumnMetadata(String _name, int _dataType, int _length) {
        name = _name;
        dataType = _dataType;
        length = _length;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String _tableName) {
        tableName = _tableName;
    }

    /**
     * Returns the data type.
     * @return a <code>java.sql.Types</code> code
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * Returns the data type code, the same as {@link #getDataType()}.
     * @return a <code>java.sql.Types</code> code
     */
    public int getTypeCode() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int _precision) {
        precision = _precision;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String _description) {
        description = _description;
    }

    /**
     * Returns a property.
     * @param _name the property name, any case
     * @return the value, or null when not set
     */
    public String getProperty(String _name) {
        return _name == null ? null : properties.get(_name.toLowerCase());
    }

    /**
     * Sets a property; a null value removes it.
     * @param _name the property name, any case
     * @param _value the value
     */
    public void setProperty(String _name, String _value) {
        if (_value == null) {
            properties.remove(_name.toLowerCase());
        } else {
            properties.put(_name.toLowerCase(), _value);
        }
    }
}

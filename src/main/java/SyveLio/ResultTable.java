package SyveLio;

import java.util.Vector;

/**
 * A table as the server describes it: its name and its fields, each with a name and a type.
 */
public class ResultTable {

    private String name;

    /** The fields: String[] {name, type}. */
    private Vector fields = new Vector();

    /**
     * Creates a table with no fields.
     * @param _name the table name
     */
    public ResultTable(String _name) {
        this.name = _name;
    }

    /**
     * Adds a field.
     * @param _name the field name
     * @param _type the field type
     */
    public void addField(String _name, String _type) {
        fields.addElement(new String[] {_name, _type});
    }

    /**
     * Returns the table name.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the number of fields.
     * @return the count
     */
    public int getFieldCount() {
        return fields.size();
    }

    /**
     * Returns the name of a field.
     * @param _index the field index, from 0
     * @return the name
     */
    public String getFieldName(int _index) {
        return ((String[]) fields.elementAt(_index))[0];
    }

    /**
     * Returns the type of a field.
     * @param _index the field index, from 0
     * @return the type
     */
    public String getFieldType(int _index) {
        return ((String[]) fields.elementAt(_index))[1];
    }
}

package SyveLio;

import java.util.Vector;

/**
 * The tables and views of a service, by name (any case).
 */
public class TableIndex {

    private Vector<TableDescriptor> records = new Vector<TableDescriptor>();

    /**
     * Adds a table or view.
     * @param _record the record
     */
    public void add(TableDescriptor _record) {
        records.add(_record);
    }

    /**
     * Returns every table and view, in the order added.
     * @return the records
     */
    public Vector<TableDescriptor> getRecords() {
        return records;
    }

    /**
     * Returns a table or view.
     * @param _name the name, any case
     * @return the record, or null when none has that name
     */
    public TableDescriptor getRecord(String _name) {
        for (TableDescriptor record : records) {
            if (record.getName().equalsIgnoreCase(_name)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Returns the type of a table or view.
     * @param _name the name, any case
     * @return "TABLE" or "VIEW", null when unknown
     */
    public String getType(String _name) {
        TableDescriptor record = getRecord(_name);
        return record == null ? null : record.getType();
    }

    /**
     * Returns an attribute of a table or view.
     * @param _name the name, any case
     * @param _attribute the attribute, e.g. "other:internalname"
     * @return the value, null when the table or the attribute is unknown
     */
    public String getTableAttribute(String _name, String _attribute) {
        TableDescriptor record = getRecord(_name);
        return record == null ? null : record.getAttribute(_attribute);
    }
}

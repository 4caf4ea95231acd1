package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One record of a response, or one row kept by a client: values by name, in the order set.
 */
public class ResponseRecord {

    private Hashtable<String, String> values = new Hashtable<String, String>();
    private Vector<String> names = new Vector<String>();

    /**
     * Returns a value.
     * @param _name the name
     * @return the value, or null when not set
     */
    public String getValue(String _name) {
        return values.get(_name);
    }

    /**
     * Sets a value; a null value is not stored.
     * @param _name the name
     * @param _value the value
     */
    public void setValue(String _name, String _value) {
        if (_value != null) {
            if (!values.containsKey(_name)) {
                names.add(_name);
            }
            values.put(_name, _value);
        }
    }

    /**
     * Returns the names set, in order.
     * @return the names
     */
    public Vector<String> getNames() {
        return names;
    }
}

package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A set of named settings. Names are case-insensitive: "PageSize" and "pageSize" are one setting.
 */
public class Settings {

    /** The built-in defaults; -1 means that a number is not set. */
    public static final Settings DEFAULTS = new Settings();

    static {
        DEFAULTS.setValue(SettingName.RetryWaitTime.name(), "-1");
        DEFAULTS.setValue(SettingName.MaximumRequestRetries.name(), "-1");
    }

    /** The values, keyed by the lower-case name. */
    private Hashtable<String, Object> values = new Hashtable<String, Object>();

    private static String key(String _name) {
        return _name.toLowerCase();
    }

    /**
     * Returns a setting as text.
     * @param _name the setting name
     * @return the value, or null when not set
     */
    public String getValue(String _name) {
        Object value = values.get(key(_name));
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Sets a setting; a null value removes it.
     * @param _name the setting name
     * @param _value the value
     */
    public void setValue(String _name, Object _value) {
        if(_value == null) {
            values.remove(key(_name));
        } else {
            values.put(key(_name), _value);
        }
    }

    /**
     * Returns a setting as an object.
     * @param _name the setting name
     * @return the value, or null when not set
     */
    public Object getObject(String _name) {
        return values.get(key(_name));
    }

    /**
     * Returns a numeric setting.
     * @param _name the setting
     * @return the number, or -1 when not set
     */
    public int getInt(SettingName _name) {
        return Utils.toInt(getValue(_name.name()), -1);
    }

    /**
     * Returns the number of items of a list setting.
     * @param _name the setting name
     * @return the item count, 0 when not set
     */
    public int getArraySize(String _name) {
        Object value = getObject(_name);
        return value instanceof Vector ? ((Vector)value).size() : 0;
    }

    /**
     * Returns one item of a list setting.
     * @param _name the setting name
     * @param _index the item index
     * @return the item text
     */
    public String getArrayItem(String _name, int _index) {
        return String.valueOf(((Vector)getObject(_name)).get(_index));
    }

    /**
     * Copies every setting into another set.
     * @param _target the settings that receive the values
     */
    public void copyTo(Settings _target) {
        for (String name : values.keySet()) {
            _target.setValue(name, values.get(name));
        }
    }
}

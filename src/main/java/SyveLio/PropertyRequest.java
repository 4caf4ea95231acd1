package SyveLio;

/**
 * A request to get or set one property by name, written "Name" to get, "Name=value" to set,
 * and "Name[parameter]" for a property of a named item (such as a link).
 */
public class PropertyRequest {

    private String name;
    private String parameter = "";
    private String value = null;

    /**
     * Parses a request.
     * @param _setting the request text
     */
    public PropertyRequest(String _setting) {
        String text = _setting.trim();
        int equals = text.indexOf('=');
        if (equals >= 0) {
            value = text.substring(equals + 1).trim();
            text = text.substring(0, equals).trim();
        }
        int bracket = text.indexOf('[');
        if (bracket >= 0 && text.endsWith("]")) {
            parameter = text.substring(bracket + 1, text.length() - 1);
            text = text.substring(0, bracket);
        }
        name = text.trim();
    }

    /**
     * Tells whether the request is for a property.
     * @param _name the property name, matched ignoring case
     * @return true when it is
     */
    public boolean isProperty(String _name) {
        return name.equalsIgnoreCase(_name);
    }

    /** @return the property name */
    public String getName() {
        return name;
    }

    /** @return true for a get, false for a set */
    public boolean isGet() {
        return value == null;
    }

    /** @return the parameter in brackets, or empty */
    public String getParameter() {
        return parameter;
    }

    /** @return the value to set */
    public String getStringValue() {
        return value;
    }

    /** @return the value to set as a number */
    public long getLongValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new AmqpException(202, "Invalid value '" + value + "' for " + name + ".");
        }
    }

    /** @return the value to set as an int */
    public int getIntValue() {
        return (int) getLongValue();
    }

    /** @return the value to set as a flag: true for "true" or "1" */
    public boolean getBooleanValue() {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}

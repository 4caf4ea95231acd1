package SyveLio;

/**
 * One MIME header: a name and its value.
 */
class Header {

    /** The header name. */
    private String name;

    /** The header value. */
    private String value;

    /**
     * Creates a header.
     * @param _name the name
     * @param _value the value
     */
    public Header(String _name, String _value) {
        this.name = _name;
        this.value = _value;
    }

    /**
     * Tells whether the header has a name, ignoring case.
     * @param _name the name
     * @return true when it has
     */
    public boolean hasName(String _name) {
        return name.equalsIgnoreCase(_name);
    }

    /**
     * Returns the value.
     * @return the value
     */
    public String getValue() {
        return value;
    }
}

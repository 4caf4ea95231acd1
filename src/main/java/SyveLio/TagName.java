package SyveLio;

/**
 * The tag names of a script element: its plain name first, then its prefixed forms.
 */
public class TagName {

    private String[] names;

    /**
     * Creates the tag names.
     * @param _names the plain name, then the other forms, such as "rsb:try"
     */
    public TagName(String... _names) {
        this.names = _names;
    }

    /**
     * Tells whether a tag is one of the names.
     * @param _tag the tag
     * @return true when it is
     */
    public boolean matches(String _tag) {
        for(int i = 0; i < names.length; i++) {
            if(names[i].equals(_tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the node name of an element: the plain name when its tag is one of the names, else its tag.
     * @param _e the element
     * @return the name
     */
    public String resolve(DomElement _e) {
        return matches(_e.getTag()) ? names[0] : _e.getTag();
    }
}

package SyveLio;

/**
 * A command as it is checked and reported: its text and its type.
 */
public class CommandInfo {

    private String name;

    private CommandType type;

    /**
     * Creates the command info.
     * @param _name the command text, such as "COM_FIELD_LIST items"
     * @param _type the command type
     */
    public CommandInfo(String _name, CommandType _type) {
        this.name = _name;
        this.type = _type;
    }

    /**
     * Returns the command text.
     * @return the text
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the permission the command needs.
     * @return the permission of its type
     */
    public String getPermission() {
        return type.getPermission();
    }
}

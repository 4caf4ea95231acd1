package SyveLio;

/**
 * The commands whose permission is checked, with the permission each needs.
 */
public enum CommandType {

    /** Lists the fields of a table: needs SELECT. */
    COM_FIELD_LIST("SELECT");

    private String permission;

    CommandType(String _permission) {
        this.permission = _permission;
    }

    /**
     * Returns the permission the command needs.
     * @return the permission
     */
    public String getPermission() {
        return permission;
    }
}

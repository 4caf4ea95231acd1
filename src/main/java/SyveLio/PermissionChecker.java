package SyveLio;

/**
 * Checks the permissions of users on one database against the server's grants.
 */
public class PermissionChecker {

    private ServerSecurity security;

    private String database;

    private PermissionChecker(ServerSecurity _security, String _database) {
        this.security = _security;
        this.database = _database;
    }

    /**
     * Returns a checker for a database.
     * @param _security the server's grants
     * @param _database the key of the database (ServerSecurity.getDatabase), null when nothing is granted on it
     * @return the checker
     */
    public static PermissionChecker forDatabase(ServerSecurity _security, String _database) {
        return new PermissionChecker(_security, _database);
    }

    /**
     * Tells whether a user holds a permission on the database.
     * @param _user the user name
     * @param _permission the permission
     * @return true when granted
     */
    public boolean isAllowed(String _user, String _permission) {
        return security.isGranted(_user, database, _permission);
    }
}

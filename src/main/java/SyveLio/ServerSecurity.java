package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The grants of the server: the permissions each user holds on each database.
 */
public class ServerSecurity {

    /** The grants: upper-case database name to (user name to Vector of upper-case permissions). */
    private Hashtable grants = new Hashtable();

    /**
     * Grants a permission to a user on a database.
     * @param _user the user name
     * @param _database the database name, in any case
     * @param _permission the permission, such as "SELECT"
     */
    public void grant(String _user, String _database, String _permission) {
        Hashtable users = (Hashtable) grants.get(_database.toUpperCase());
        if(users == null) {
            users = new Hashtable();
            grants.put(_database.toUpperCase(), users);
        }
        Vector permissions = (Vector) users.get(_user);
        if(permissions == null) {
            permissions = new Vector();
            users.put(_user, permissions);
        }
        permissions.addElement(_permission.toUpperCase());
    }

    /**
     * Returns the name under which the grants of a database are held.
     * @param _name the database name, in any case
     * @return the key of the database, or null when nothing is granted on it
     */
    public String getDatabase(String _name) {
        return _name != null && grants.containsKey(_name.toUpperCase()) ? _name.toUpperCase() : null;
    }

    /**
     * Tells whether a user holds a permission on a database.
     * @param _user the user name
     * @param _database the key of the database, from getDatabase
     * @param _permission the permission
     * @return true when granted
     */
    public boolean isGranted(String _user, String _database, String _permission) {
        Hashtable users = _database == null ? null : (Hashtable) grants.get(_database);
        Vector permissions = users == null || _user == null ? null : (Vector) users.get(_user);
        return permissions != null && _permission != null && permissions.contains(_permission.toUpperCase());
    }
}

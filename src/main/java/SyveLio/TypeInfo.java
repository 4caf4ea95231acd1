package SyveLio;

import java.sql.JDBCType;

/**
 * The names of the data types of a data source.
 */
public class TypeInfo {

    /**
     * Returns the name of a data type.
     * @param _type a <code>java.sql.Types</code> code
     * @return the name, e.g. "VARCHAR", or "OTHER" for an unknown code
     */
    public String getTypeName(int _type) {
        try {
            return JDBCType.valueOf(_type).getName();
        } catch (IllegalArgumentException e) {
            return JDBCType.OTHER.getName();
        }
    }
}

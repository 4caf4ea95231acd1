package SyveLio;

import java.sql.Types;

/**
 * Maps the data type names of listed columns to <code>java.sql.Types</code> codes and back.
 */
public final class TypeNames {

    private static final String[] NAMES = {"string", "integer", "bigint", "float", "double", "decimal",
            "date", "datetime", "time", "boolean"};
    private static final int[] CODES = {Types.VARCHAR, Types.INTEGER, Types.BIGINT, Types.FLOAT, Types.DOUBLE,
            Types.DECIMAL, Types.DATE, Types.TIMESTAMP, Types.TIME, Types.BOOLEAN};

    private TypeNames() {
    }

    /**
     * Returns the name of a type code.
     * @param _code a <code>java.sql.Types</code> code
     * @return the name, "string" for other codes
     */
    public static String toTypeName(int _code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == _code) {
                return NAMES[i];
            }
        }
        return "string";
    }

    /**
     * Returns the code of a type name.
     * @param _name the name, any case
     * @return the code, VARCHAR for other names
     */
    public static int toTypeCode(String _name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(_name)) {
                return CODES[i];
            }
        }
        return Types.VARCHAR;
    }
}

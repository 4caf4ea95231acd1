package SyveLio;

import java.util.Hashtable;

/**
 * Helpers of the schema reader: uoids, data types and schema errors.
 */
public class SchemaUtils
{
    private SchemaUtils()
    {
    }

    /**
     * Makes a uoid unique within a cache and records it there. A base already used gets a
     * number: "REF_2", "REF_3" for segments, "N1Loop2" for loops.
     * @param _cache the uoids used so far
     * @param _base the wanted uoid
     * @param _loop true for a loop uoid
     * @return the unique uoid
     */
    public static String uniqueUoid(Hashtable _cache, String _base, boolean _loop)
    {
        String uoid = _base;
        int n = 1;
        while(_cache.containsKey(uoid))
            uoid = _base + (_loop ? "" : "_") + (++n);
        _cache.put(uoid, _base);
        return uoid;
    }

    /**
     * Makes the uoid of a child from its parent's and its 1-based position: "N1", 2 give "N102".
     * @param _parent the parent uoid
     * @param _position the position
     * @return the child uoid
     */
    public static String childUoid(String _parent, int _position)
    {
        return _parent + positionId(String.valueOf(_position));
    }

    /**
     * Writes a numeric position with at least two digits: "2" gives "02".
     * @param _position the position text
     * @return the position id
     */
    public static String positionId(String _position)
    {
        String text = _position.trim();
        if(!text.matches("\\d+"))
            return text;
        String id = String.valueOf(Integer.parseInt(text));
        return id.length() < 2 ? "0" + id : id;
    }

    /**
     * Makes the uoid of the element a relational condition binds.
     * @param _parent the segment or composite uoid
     * @param _positionId the position id
     * @return the element uoid
     */
    public static String referenceUoid(String _parent, String _positionId)
    {
        return _parent + _positionId;
    }

    /**
     * Maps a SEF element type to a data type: AN and ID give "string", N and N0 "integer", N1 to
     * N9 and R "decimal", DT "date", TM "time", B "binary"; any other gives "string".
     * @param _type the SEF type
     * @return the data type
     */
    public static String toDataType(String _type)
    {
        String type = _type == null ? "" : _type.trim().toUpperCase();
        if(type.equals("N") || type.equals("N0"))
            return "integer";
        if(type.equals("R") || type.matches("N[1-9]"))
            return "decimal";
        if(type.equals("DT"))
            return "date";
        if(type.equals("TM"))
            return "time";
        if(type.equals("B"))
            return "binary";
        return "string";
    }

    /**
     * Makes the error for a schema that cannot be built.
     * @param _message the message
     * @return the error, to throw
     */
    public static RuntimeException schemaError(String _message)
    {
        return new IllegalStateException(_message);
    }
}

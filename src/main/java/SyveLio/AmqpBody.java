package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the AMQP 1.0 performative and section bodies: a described list whose fields each body
 * encodes and decodes.
 */
public abstract class AmqpBody {

    /**
     * Returns the descriptor code of the body.
     * @return the code
     */
    public abstract long getDescriptor();

    /**
     * Returns the encoded fields of the body in list order; null stands for an absent field.
     * @return the encoded fields
     */
    protected abstract Vector encodeFields();

    /**
     * Takes the body's values from the decoded fields of its list.
     * @param _fields the decoded fields
     */
    protected abstract void decodeFields(Vector _fields);

    /**
     * Encodes the body as a described list.
     * @return the bytes
     */
    public byte[] toBytes() {
        return AmqpTypes.described(getDescriptor(), AmqpTypes.list(encodeFields()));
    }

    /**
     * Returns a decoded field, or null when the list is shorter.
     * @param _fields the decoded fields
     * @param _index the field index
     * @return the value or null
     */
    protected static Object field(Vector _fields, int _index) {
        return (_fields != null && _index < _fields.size()) ? _fields.get(_index) : null;
    }

    /**
     * Returns a numeric field, or a default when it is absent.
     * @param _fields the decoded fields
     * @param _index the field index
     * @param _default the value of an absent field
     * @return the number
     */
    protected static long longField(Vector _fields, int _index, long _default) {
        Object value = field(_fields, _index);
        return (value instanceof Number) ? ((Number) value).longValue() : _default;
    }

    /**
     * Returns a boolean field, or false when it is absent.
     * @param _fields the decoded fields
     * @param _index the field index
     * @return the flag
     */
    protected static boolean boolField(Vector _fields, int _index) {
        return Boolean.TRUE.equals(field(_fields, _index));
    }

    /**
     * Returns a text field, or null when it is absent.
     * @param _fields the decoded fields
     * @param _index the field index
     * @return the text
     */
    protected static String stringField(Vector _fields, int _index) {
        Object value = field(_fields, _index);
        return (value == null) ? null : value.toString();
    }

    /**
     * Returns a map field, or null when it is absent.
     * @param _fields the decoded fields
     * @param _index the field index
     * @return the map
     */
    protected static Hashtable mapField(Vector _fields, int _index) {
        Object value = field(_fields, _index);
        return (value instanceof Hashtable) ? (Hashtable) value : null;
    }

    /**
     * Returns the list of a described field, or null when it is absent.
     * @param _fields the decoded fields
     * @param _index the field index
     * @return the described list
     */
    protected static Vector describedList(Vector _fields, int _index) {
        Object value = field(_fields, _index);
        if (value instanceof AmqpTypes.Described && ((AmqpTypes.Described) value).value instanceof Vector) {
            return (Vector) ((AmqpTypes.Described) value).value;
        }
        return null;
    }

    /**
     * Returns the descriptor code of a described field, or -1.
     * @param _fields the decoded fields
     * @param _index the field index
     * @return the code
     */
    protected static long descriptorOf(Vector _fields, int _index) {
        Object value = field(_fields, _index);
        if (value instanceof AmqpTypes.Described && ((AmqpTypes.Described) value).descriptor instanceof Number) {
            return ((Number) ((AmqpTypes.Described) value).descriptor).longValue();
        }
        return -1;
    }

    /**
     * Encodes a map whose keys are symbols and whose values are Java values.
     * @param _map the map, or null
     * @return the bytes, or null for no map
     */
    protected static byte[] symbolMap(Hashtable _map) {
        if (_map == null) {
            return null;
        }
        Vector items = new Vector();
        MapIterator itr = ThreadUtils.iterate(_map);
        while (itr.moveNext()) {
            items.add(AmqpTypes.sym(itr.getKey().toString()));
            items.add(AmqpTypes.value(ThreadUtils.lookup(_map, itr.getKey())));
        }
        return AmqpTypes.map(items);
    }

    /**
     * Makes a vector of encoded fields.
     * @param _fields the encoded fields
     * @return the vector
     */
    protected static Vector fields(byte[][] _fields) {
        Vector result = new Vector();
        for (int i = 0; i < _fields.length; i++) {
            result.add(_fields[i]);
        }
        return result;
    }
}

package SyveLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The AMQP 1.0 error type (descriptor 0x1d): a condition symbol, a description and an info map.
 */
public class ErrorCondition extends AmqpBody {

    private String condition = null;
    private String description = null;
    private Hashtable info = null;

    /**
     * Creates an empty error, filled by decoding.
     */
    public ErrorCondition() {
    }

    /**
     * Creates an error.
     * @param _condition the condition symbol, e.g. amqp:internal-error
     * @param _description the description text
     */
    public ErrorCondition(String _condition, String _description) {
        this.condition = _condition;
        this.description = _description;
    }

    /**
     * Decodes the error held in a field of a list.
     * @param _fields the decoded fields
     * @param _index the field index
     * @return the error, or null when the field is absent
     */
    public static ErrorCondition fromField(Vector _fields, int _index) {
        Vector list = describedList(_fields, _index);
        if (list == null) {
            return null;
        }
        ErrorCondition error = new ErrorCondition();
        error.decodeFields(list);
        return error;
    }

    /** @return the descriptor code 0x1d */
    public long getDescriptor() {
        return 0x1d;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.sym(condition), AmqpTypes.str(description), symbolMap(info) });
    }

    protected void decodeFields(Vector _fields) {
        condition = stringField(_fields, 0);
        description = stringField(_fields, 1);
        info = mapField(_fields, 2);
    }

    /** @return the condition symbol */
    public String getCondition() {
        return condition;
    }

    /** @return true when a description is set */
    public boolean hasDescription() {
        return description != null;
    }

    /** @return the description */
    public String getDescription() {
        return description;
    }

    /** @return true when an info map is set */
    public boolean hasInfo() {
        return info != null && info.size() > 0;
    }

    /** @return the info map */
    public Hashtable getInfo() {
        return info;
    }
}

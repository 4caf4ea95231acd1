package SyveLio;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The outcome of a delivery: 0 accepted, 1 rejected (with an error condition and description),
 * 2 released, 3 modified (delivery-failed, undeliverable-here, message annotations);
 * -1 when no outcome is known.
 */
public class DispositionState {

    private int state = 0;
    private boolean incoming = false;
    private String errorCondition = "";
    private String errorDescription = "";
    private boolean deliveryFailed = false;
    private boolean undeliverableHere = false;
    private Hashtable messageAnnotations = new Hashtable();

    // One "key": value pair of a flat JSON object; the value is a string, number or boolean.
    private static final Pattern JSON_PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.eE+]+|true|false)");

    /**
     * Sets the defaults: accepted, no error, no annotations.
     */
    public void reset() {
        state = 0;
        incoming = false;
        errorCondition = "";
        errorDescription = "";
        deliveryFailed = false;
        undeliverableHere = false;
        messageAnnotations = new Hashtable();
    }

    /**
     * Copies another state; null copies nothing.
     * @param _other the state copied
     */
    public void copyFrom(DispositionState _other) {
        if (_other == null) {
            return;
        }
        state = _other.state;
        incoming = _other.incoming;
        errorCondition = _other.errorCondition;
        errorDescription = _other.errorDescription;
        deliveryFailed = _other.deliveryFailed;
        undeliverableHere = _other.undeliverableHere;
        messageAnnotations = new Hashtable(_other.messageAnnotations);
    }

    /**
     * Encodes the outcome as its described list.
     * @return the bytes
     */
    public byte[] toBytes() {
        Vector fields = new Vector();
        if (state == 1 && !StringUtils.isEmpty(errorCondition)) {
            fields.add(new ErrorCondition(errorCondition, StringUtils.isEmpty(errorDescription) ? null : errorDescription).toBytes());
        } else if (state == 3) {
            fields.add(AmqpTypes.bool(deliveryFailed));
            fields.add(AmqpTypes.bool(undeliverableHere));
            fields.add(messageAnnotations.size() == 0 ? null : AmqpBody.symbolMap(messageAnnotations));
        }
        return AmqpTypes.described(0x24 + Math.max(0, Math.min(state, 3)), AmqpTypes.list(fields));
    }

    /**
     * Decodes an outcome from its described value.
     * @param _value the decoded value
     * @return the state, with state -1 for none or an unknown outcome
     */
    public static DispositionState fromValue(Object _value) {
        DispositionState result = new DispositionState();
        result.state = -1;
        if (!(_value instanceof AmqpTypes.Described) || !(((AmqpTypes.Described) _value).descriptor instanceof Number)) {
            return result;
        }
        long code = ((Number) ((AmqpTypes.Described) _value).descriptor).longValue();
        Vector fields = (((AmqpTypes.Described) _value).value instanceof Vector) ? (Vector) ((AmqpTypes.Described) _value).value : new Vector();
        if (code >= 0x24 && code <= 0x27) {
            result.state = (int) (code - 0x24);
        }
        if (code == 0x25) {
            ErrorCondition error = ErrorCondition.fromField(fields, 0);
            if (error != null) {
                result.errorCondition = error.getCondition();
                result.errorDescription = error.hasDescription() ? error.getDescription() : "";
            }
        } else if (code == 0x27) {
            result.deliveryFailed = AmqpBody.boolField(fields, 0);
            result.undeliverableHere = AmqpBody.boolField(fields, 1);
            Hashtable annotations = AmqpBody.mapField(fields, 2);
            if (annotations != null) {
                result.messageAnnotations = annotations;
            }
        }
        return result;
    }

    /** @return the outcome code */
    public int getState() {
        return state;
    }

    /** @param _state the outcome code, 0 to 3 */
    public void setState(int _state) {
        this.state = _state;
    }

    /** @param _incoming true when the state belongs to a received message */
    public void setIncoming(boolean _incoming) {
        this.incoming = _incoming;
    }

    /** @return the rejected outcome's error condition */
    public String getErrorCondition() {
        return errorCondition;
    }

    /** @param _condition the rejected outcome's error condition */
    public void setErrorCondition(String _condition) {
        this.errorCondition = _condition;
    }

    /** @return the rejected outcome's error description */
    public String getErrorDescription() {
        return errorDescription;
    }

    /** @param _description the rejected outcome's error description */
    public void setErrorDescription(String _description) {
        this.errorDescription = _description;
    }

    /** @return the modified outcome's delivery-failed flag */
    public boolean isDeliveryFailed() {
        return deliveryFailed;
    }

    /** @param _failed the modified outcome's delivery-failed flag */
    public void setDeliveryFailed(boolean _failed) {
        this.deliveryFailed = _failed;
    }

    /** @return the modified outcome's undeliverable-here flag */
    public boolean isUndeliverableHere() {
        return undeliverableHere;
    }

    /** @param _undeliverable the modified outcome's undeliverable-here flag */
    public void setUndeliverableHere(boolean _undeliverable) {
        this.undeliverableHere = _undeliverable;
    }

    /**
     * Returns the modified outcome's message annotations as a JSON object. The simplified form
     * maps each key to its value; the full form maps it to {"type": ..., "value": ...}.
     * @param _simplified true for the simplified form
     * @return the JSON text
     */
    public String getMessageAnnotations(boolean _simplified) {
        StringBuilder json = new StringBuilder("{");
        MapIterator itr = ThreadUtils.iterate(messageAnnotations);
        while (itr.moveNext()) {
            Object value = ThreadUtils.lookup(messageAnnotations, itr.getKey());
            String text = (value instanceof String) ? jsonString((String) value) : String.valueOf(value);
            if (!_simplified) {
                String type = (value instanceof String) ? "string" : (value instanceof Boolean) ? "boolean" : "number";
                text = "{\"type\":\"" + type + "\",\"value\":" + text + "}";
            }
            json.append(json.length() > 1 ? "," : "").append(jsonString(itr.getKey().toString())).append(":").append(text);
        }
        return json.append("}").toString();
    }

    /**
     * Sets the modified outcome's message annotations from a flat JSON object of strings,
     * numbers and booleans.
     * @param _json the JSON text
     */
    public void setMessageAnnotations(String _json) {
        Hashtable annotations = new Hashtable();
        Matcher m = JSON_PAIR.matcher(_json == null ? "" : _json);
        while (m.find()) {
            String raw = m.group(2);
            Object value;
            if (m.group(3) != null) {
                value = m.group(3).replaceAll("\\\\(.)", "$1");
            } else if (raw.equals("true") || raw.equals("false")) {
                value = Boolean.valueOf(raw);
            } else if (raw.matches("-?[0-9]+")) {
                value = Long.valueOf(raw);
            } else {
                value = Double.valueOf(raw);
            }
            annotations.put(m.group(1).replaceAll("\\\\(.)", "$1"), value);
        }
        messageAnnotations = annotations;
    }

    private static String jsonString(String _text) {
        return "\"" + _text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

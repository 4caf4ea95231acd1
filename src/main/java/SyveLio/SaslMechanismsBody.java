package SyveLio;

import java.util.Vector;

/**
 * The SASL mechanisms frame body (descriptor 0x40): the mechanisms the server offers.
 */
public class SaslMechanismsBody extends AmqpBody {

    private String[] mechanisms = null;

    /** @return the descriptor code 0x40 */
    public long getDescriptor() {
        return 0x40;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { mechanisms == null || mechanisms.length == 0 ? null : AmqpTypes.sym(mechanisms[0]) });
    }

    protected void decodeFields(Vector _fields) {
        Object value = field(_fields, 0);
        if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            mechanisms = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                mechanisms[i] = String.valueOf(items[i]);
            }
        } else {
            mechanisms = (value == null) ? null : new String[] { value.toString() };
        }
    }

    /** @return the mechanism names, or null when none is offered */
    public String[] getMechanisms() {
        return mechanisms;
    }
}

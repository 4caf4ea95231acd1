package SyveLio;

import java.util.Vector;

/**
 * The SASL outcome frame body (descriptor 0x44): 0 ok, 1 auth, 2 sys, 3 sys-perm, 4 sys-temp.
 */
public class SaslOutcomeBody extends AmqpBody {

    private int code = 0;

    /** @return the descriptor code 0x44 */
    public long getDescriptor() {
        return 0x44;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.ubyte(code) });
    }

    protected void decodeFields(Vector _fields) {
        code = (int) longField(_fields, 0, 0);
    }

    /** @return the outcome code */
    public int getCode() {
        return code;
    }
}

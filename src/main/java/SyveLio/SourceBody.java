package SyveLio;

import java.util.Vector;

/**
 * The AMQP 1.0 source terminus (descriptor 0x28) of an attach: its address and durability.
 */
public class SourceBody extends AmqpBody {

    private String address = null;
    private int durability = 0;

    /** @return the descriptor code 0x28 */
    public long getDescriptor() {
        return 0x28;
    }

    protected Vector encodeFields() {
        return fields(new byte[][] { AmqpTypes.str(address), durability == 0 ? null : AmqpTypes.uint(durability) });
    }

    protected void decodeFields(Vector _fields) {
        address = stringField(_fields, 0);
        durability = (int) longField(_fields, 1, 0);
    }

    /** @param _address the node address */
    public void setAddress(String _address) {
        this.address = _address;
    }

    /** @param _durability the terminus durability: 0 none, 1 configuration, 2 unsettled state */
    public void setDurability(int _durability) {
        this.durability = _durability;
    }
}

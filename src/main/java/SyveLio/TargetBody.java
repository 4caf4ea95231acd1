package SyveLio;

/**
 * The AMQP 1.0 target terminus (descriptor 0x29) of an attach: the same fields as the source
 * terminus, its address and durability.
 */
public class TargetBody extends SourceBody {

    /** @return the descriptor code 0x29 */
    public long getDescriptor() {
        return 0x29;
    }
}

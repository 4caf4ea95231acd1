package SyveLio;

/**
 * The AMQP 1.0 end performative (descriptor 0x17), ending the session with an optional error: the
 * same field as the close performative.
 */
public class EndBody extends CloseBody {

    /** @return the descriptor code 0x17 */
    public long getDescriptor() {
        return 0x17;
    }
}

package SyveLio;

/**
 * Receives strings one at a time.
 */
public interface StringConsumer {
    /**
     * Receives one string per call and returns nothing to the caller.
     */
    void accept(String _toAdd);
}

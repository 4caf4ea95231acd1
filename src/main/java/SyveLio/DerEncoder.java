package SyveLio;

/**
 * The DER output as the sequence writers name it; {@link #wrapWithTag} is {@link DerOutput#encodeAs}.
 */
class DerEncoder extends DerOutput {

    /**
     * Replaces the bytes written by an element with the given tag holding them.
     * @param _tag the tag
     */
    public void wrapWithTag(int _tag) {
        encodeAs(_tag);
    }
}

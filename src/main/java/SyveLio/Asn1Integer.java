package SyveLio;

import java.math.BigInteger;

/**
 * An INTEGER element; {@link #value} holds small values, {@link #contents} any value.
 */
class Asn1Integer extends DerElement {

    /** The value as an int (its low 32 bits for larger numbers). */
    public int value = 0;

    /**
     * Creates an integer element.
     */
    public Asn1Integer() {
        super(2);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) {
        value = contents.length == 0 ? 0 : new BigInteger(contents).intValue();
    }
}

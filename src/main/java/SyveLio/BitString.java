package SyveLio;

/**
 * A BIT STRING element; {@link #contents} holds the bits without the unused-bits count.
 */
class BitString extends DerElement {

    /**
     * Creates a bit string element.
     */
    public BitString() {
        super(3);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
        if (contents.length > 0) {
            byte[] bits = new byte[contents.length - 1];
            System.arraycopy(contents, 1, bits, 0, bits.length);
            contents = bits;
        }
    }

    @Override
    protected void writeContents(DerOutput _out) {
        _out.write(new byte[] { 0 });
        _out.write(contents);
    }
}

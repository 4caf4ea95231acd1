package SyveLio;

/**
 * One DER element, read and written: its tag and value bytes. Subclasses read their fields from the
 * value in {@link #decodeContents} and write them in {@link #writeContents}. An element read keeps
 * the bytes it was read from, so {@link #getEncoded} gives them back unchanged.
 */
class Asn1Element {

    /** The tag, such as 0x30 for SEQUENCE. */
    public int tag = 0;

    /** The value bytes. */
    public byte[] contents = new byte[0];

    /** Whether the element was read (optional elements stay absent otherwise). */
    public boolean present = false;

    /** The bytes the element was read from, null for an element built in code. */
    private byte[] encoded = null;

    /**
     * Creates an element without a tag.
     */
    public Asn1Element() {
    }

    /**
     * Creates an element with a tag.
     * @param _tag the tag
     */
    public Asn1Element(int _tag) {
        this.tag = _tag;
    }

    /**
     * Reads the element from its DER bytes.
     * @param _data the bytes, starting with the tag
     * @throws AmqpException if the data is not complete or not valid
     */
    public void decode(byte[] _data) throws AmqpException {
        decode(new Asn1Reader(_data));
    }

    /**
     * Reads the element at the reader's position.
     * @param _reader the reader
     * @throws AmqpException if the data is not complete or not valid
     */
    public void decode(Asn1Reader _reader) throws AmqpException {
        byte[] tlv = _reader.readElement();
        Asn1Reader header = new Asn1Reader(tlv);
        header.readHeader();
        this.tag = header.getTag();
        this.contents = new byte[header.getLength()];
        System.arraycopy(tlv, header.getHeaderLength(), this.contents, 0, this.contents.length);
        this.encoded = tlv;
        this.present = true;
        decodeContents(new Asn1Reader(this.contents));
    }

    /**
     * Reads the element if the next one has the given tag.
     * @param _reader the reader
     * @param _tag the tag of the optional element
     * @throws AmqpException if the data is not valid
     */
    public void decodeOptional(Asn1Reader _reader, int _tag) throws AmqpException {
        if (_reader.peekTag() == _tag) {
            decode(_reader);
        }
    }

    /**
     * Reads the fields held in the value; the base element has none.
     * @param _reader a reader over the value bytes
     * @throws AmqpException if the value is not valid
     */
    protected void decodeContents(Asn1Reader _reader) throws AmqpException {
    }

    /**
     * Returns the DER bytes of the element.
     * @return tag, length and value
     * @throws EncodingException if a part cannot be encoded
     */
    public byte[] getEncoded() throws EncodingException {
        if (encoded != null) {
            return encoded;
        }
        DerOutput out = new DerOutput();
        writeContents(out);
        out.encodeAs(tag);
        return out.toByteArray();
    }

    /**
     * Writes the value bytes.
     * @param _out the output
     * @throws EncodingException if a part cannot be encoded
     */
    protected void writeContents(DerOutput _out) throws EncodingException {
        _out.write(contents);
    }

    /**
     * Tells whether the element was read.
     * @return true when present
     */
    public boolean hasValue() {
        return present;
    }

    /**
     * Writes the DER bytes of the element.
     * @param _out the output
     * @throws EncodingException if a part cannot be encoded
     */
    public void write(DerOutput _out) throws EncodingException {
        _out.write(getEncoded());
    }

    /**
     * Writes the DER bytes of the element; the name the sequence writers use for {@link #write}.
     * @param _out the output
     * @throws AmqpException if a part cannot be encoded
     */
    public void encode(DerEncoder _out) throws AmqpException {
        write(_out);
    }
}

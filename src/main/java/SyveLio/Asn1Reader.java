package SyveLio;

/**
 * Reads DER encoded ASN.1 data one element (tag, length, value) after another.
 */
class Asn1Reader {

    /** The data read. */
    private byte[] data;

    /** The position of the next byte to read. */
    private int pos = 0;

    /** The tag of the last header read. */
    private int tag = 0;

    /** The size of the last header read. */
    private int headerLength = 0;

    /** The value length of the last header read. */
    private int length = 0;

    /**
     * Creates a reader at the start of the data.
     * @param _data the DER data
     */
    public Asn1Reader(byte[] _data) {
        this.data = _data;
    }

    /**
     * Reads the tag and length at the current position; the position then stands at the value.
     * @throws AmqpException (447) if the header is not complete
     */
    public void readHeader() throws AmqpException {
        int start = pos;
        if (pos + 2 > data.length) {
            throw new AmqpException(447, "Missing data.");
        }
        tag = data[pos++] & 0xFF;
        int len = data[pos++] & 0xFF;
        if (len == 0x80) {
            throw new AmqpException(ErrorCodes.INVALID_SIGNATURE, "Indefinite length encoding is not supported.");
        }
        if (len > 0x80) {
            int n = len & 0x7F;
            if (n > 4 || pos + n > data.length) {
                throw new AmqpException(447, "Missing data.");
            }
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (data[pos++] & 0xFF);
            }
        }
        headerLength = pos - start;
        length = len;
    }

    /**
     * Reads the header of a constructed element and stands at its first child.
     * @throws AmqpException (447) if the header is not complete
     */
    public void enterSequence() throws AmqpException {
        readHeader();
    }

    /**
     * Reads a whole element.
     * @return its bytes: tag, length and value
     * @throws AmqpException (447) if the element is not complete
     */
    public byte[] readElement() throws AmqpException {
        int start = pos;
        readHeader();
        if (length < 0 || pos + length > data.length) {
            throw new AmqpException(447, "Missing data.");
        }
        pos += length;
        byte[] result = new byte[pos - start];
        System.arraycopy(data, start, result, 0, result.length);
        return result;
    }

    /**
     * Reads an OBJECT IDENTIFIER element.
     * @return the dotted identifier
     * @throws AmqpException if the element is not complete
     */
    public String readOid() throws AmqpException {
        ObjectIdentifier oid = new ObjectIdentifier();
        oid.decode(this);
        return oid.id;
    }

    /**
     * Returns the tag of the next element without reading it.
     * @return the tag, -1 at the end of the data
     */
    public int peekTag() {
        return pos < data.length ? data[pos] & 0xFF : -1;
    }

    /**
     * Tells whether more elements follow.
     * @return true when data is left
     */
    public boolean hasMore() {
        return pos < data.length;
    }

    /**
     * Returns the tag of the last header read.
     * @return the tag
     */
    public int getTag() {
        return tag;
    }

    /**
     * Returns the size of the last header read.
     * @return the number of tag and length bytes
     */
    public int getHeaderLength() {
        return headerLength;
    }

    /**
     * Returns the value length of the last header read.
     * @return the number of value bytes
     */
    public int getLength() {
        return length;
    }
}

package SyveLio;

/**
 * Reads a PKCS #7 / CMS ContentInfo, whole ({@link #parseAll}) or fed in pieces ({@link #parse}).
 * The encapsulated content of signed data is handed to the ContentSink.
 */
class Pkcs7Parser {

    /** The ContentInfo read. */
    public ContentInfo contentInfo = new ContentInfo();

    /** Whether the whole ContentInfo has been read. */
    public boolean complete = false;

    /** Receives the encapsulated content, may be null. */
    private ContentSink sink;

    /** The bytes fed so far while the ContentInfo is not complete. */
    private FrameBuffer pending = new FrameBuffer();

    /**
     * Creates a parser.
     * @param _sink receives the encapsulated content, or null
     */
    public Pkcs7Parser(ContentSink _sink) {
        this.sink = _sink;
    }

    /**
     * Takes the next piece of the DER data; once the ContentInfo is complete it is read.
     * @param _data the data
     * @param _offset the first byte of the new piece
     * @return the number of bytes taken (all of them)
     * @throws AmqpException if the data is not a valid ContentInfo
     */
    public int parse(byte[] _data, int _offset) throws AmqpException {
        if (!complete) {
            pending.append(_data, _offset, _data.length);
            byte[] all = pending.toByteArray();
            Asn1Reader r = new Asn1Reader(all);
            if (all.length >= 6) {
                r.readHeader();
                if (all.length >= r.getHeaderLength() + r.getLength()) {
                    pending.clear();
                    parseAll(all);
                }
            }
        }
        return _data.length - _offset;
    }

    /**
     * Reads a whole ContentInfo and hands the encapsulated content to the sink.
     * @param _data the DER data
     * @throws AmqpException if the data is not a valid ContentInfo
     */
    public void parseAll(byte[] _data) throws AmqpException {
        contentInfo = new ContentInfo();
        contentInfo.decode(_data);
        complete = true;
        if (sink != null && contentInfo.content instanceof SignedData) {
            Asn1Element econtent = ((SignedData) contentInfo.content).encapContentInfo.content;
            if (econtent != null && econtent.contents.length > 0) {
                sink.write(econtent.contents, 0, econtent.contents.length);
            }
        }
    }
}

package SyveLio;

/**
 * The caller's sink for the signed content of a message being verified.
 */
interface DataSink {

    /**
     * Takes a piece of the signed content.
     * @param _data the bytes
     * @param _offset the first byte
     * @param _length the number of bytes
     * @param _last true for the last piece
     */
    void accept(byte[] _data, int _offset, int _length, boolean _last);
}

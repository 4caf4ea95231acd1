package SyveLio;

/**
 * Receives the encapsulated content that a {@link Pkcs7Parser} finds in a signature.
 */
interface ContentSink {

    /**
     * Takes a piece of the content.
     * @param _data the bytes
     * @param _offset the first byte
     * @param _length the number of bytes
     */
    void write(byte[] _data, int _offset, int _length);
}

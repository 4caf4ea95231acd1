package SyveLio;

/**
 * Receives the bytes written by an {@link OutputTask}.
 */
public interface OutputSink {

    /**
     * Writes bytes.
     * @param _data the source array
     * @param _offset the first byte to write
     * @param _length the number of bytes to write
     */
    void write(byte[] _data, int _offset, int _length);
}

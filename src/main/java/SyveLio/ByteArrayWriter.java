package SyveLio;

/**
 * Task that writes the content of a byte array to an {@link OutputSink}.
 */
final class ByteArrayWriter extends OutputTask {
    /** The bytes to write */
    private byte[] data;

    private OutputSink output;

    /**
     * Creates a new writer for the specified bytes.
     * @param data the bytes to write to the output.
     * @param _out the output to write to.
     */
    public ByteArrayWriter(byte[] data, OutputSink _out) {
        super(null);
        // The array is kept by reference, so changes made before write() are what gets written.
        this.data = data;
        this.output = _out;
    }

    /**
     * Write the bytes to the output; nothing is written if there are none.
     */
    @Override
    public void write() throws RuntimeException {
        // A null or empty array leaves the output untouched.
        if(data == null || data.length == 0) {
            return;
        }
        output.write(data, 0, data.length);
    }

    /**
     * Unknown target size.
     * @return <code>-1</code>
     */
    @Override
    public long getSize() {
        return -1;
    }
}

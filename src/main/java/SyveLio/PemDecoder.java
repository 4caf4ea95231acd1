package SyveLio;

/**
 * Finds out whether input fed in pieces is PEM: its first non-blank byte is '-' as in
 * "-----BEGIN PKCS7-----". For PEM the "-----" lines are dropped and the Base64 body is passed on;
 * other input is passed on as it is.
 */
class PemDecoder {

    /** 0 undecided, 1 PEM, 2 not PEM. */
    private int mode = 0;

    /** The blank bytes held while undecided. */
    private FrameBuffer held = new FrameBuffer();

    /** Whether the next byte starts a line. */
    private boolean lineStart = true;

    /** Whether the current line is a "-----" marker line. */
    private boolean inMarker = false;

    /** The data to use after {@link #process}. */
    private byte[] data = new byte[0];

    /** The first byte to use. */
    private int offset = 0;

    /** The number of bytes to use. */
    private int length = 0;

    /**
     * Takes a piece of input.
     * @param _data the input
     * @param _offset the first byte
     * @param _length the number of bytes
     * @return true when the data to use is in {@link #getData}, false when the input is to be used as it is
     */
    public boolean process(byte[] _data, int _offset, int _length) {
        if (mode == 2) {
            return false;
        }
        int i = _offset;
        if (mode == 0) {
            while (i < _offset + _length && (_data[i] == ' ' || _data[i] == 13 || _data[i] == 10 || _data[i] == 9)) {
                i++;
            }
            if (i == _offset + _length) {
                held.append(_data, _offset, i);
                setResult(new byte[0], 0);
                return true;
            }
            mode = _data[i] == '-' ? 1 : 2;
            if (mode == 2) {
                held.append(_data, _offset, _offset + _length);
                byte[] all = held.toByteArray();
                held.clear();
                setResult(all, all.length);
                return true;
            }
        }
        byte[] out = new byte[_offset + _length - i];
        int n = 0;
        for (; i < _offset + _length; i++) {
            byte b = _data[i];
            if (lineStart) {
                inMarker = b == '-';
            }
            lineStart = b == 10;
            if (!inMarker) {
                out[n++] = b;
            }
        }
        setResult(out, n);
        return true;
    }

    private void setResult(byte[] _data, int _length) {
        this.data = _data;
        this.offset = 0;
        this.length = _length;
    }

    /**
     * Returns the input held while undecided, at the end of the input.
     * @return the bytes, or null when none are held
     */
    public byte[] flush() {
        if (held.size() == 0) {
            return null;
        }
        byte[] all = held.toByteArray();
        held.clear();
        mode = 2;
        return all;
    }

    /**
     * Tells whether the input is PEM.
     * @return true for PEM
     */
    public boolean isPem() {
        return mode == 1;
    }

    /**
     * Returns the data to use.
     * @return the bytes
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the first byte to use.
     * @return the offset in {@link #getData}
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Returns the number of bytes to use.
     * @return the length
     */
    public int getLength() {
        return length;
    }
}

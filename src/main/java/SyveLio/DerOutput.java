package SyveLio;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; {@link #encodeAs} wraps all collected bytes in a tag and length.
 */
class DerOutput {

    /** The bytes written. */
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Appends bytes.
     * @param _data the bytes
     */
    public void write(byte[] _data) {
        out.write(_data, 0, _data.length);
    }

    /**
     * Replaces the bytes written by an element with the given tag holding them.
     * @param _tag the tag
     */
    public void encodeAs(int _tag) {
        byte[] value = out.toByteArray();
        out.reset();
        out.write(_tag);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                out.write(len >> (8 * i));
            }
        }
        write(value);
    }

    /**
     * Returns the bytes written.
     * @return a copy of the bytes
     */
    public byte[] toByteArray() {
        return out.toByteArray();
    }
}

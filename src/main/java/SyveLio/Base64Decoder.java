package SyveLio;

/**
 * Decodes Base64 text fed in pieces; white space and other characters are skipped and an
 * incomplete group of four letters waits for the next piece.
 */
class Base64Decoder {

    /** The letters of the incomplete group. */
    private StringBuilder pending = new StringBuilder();

    /**
     * Decodes a piece of text.
     * @param _data the text bytes
     * @param _offset the first byte
     * @param _length the number of bytes
     * @return the bytes decoded from the complete groups
     */
    public byte[] decode(byte[] _data, int _offset, int _length) {
        for (int i = _offset; i < _offset + _length; i++) {
            char c = (char) (_data[i] & 0xFF);
            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '+' || c == '/' || c == '=') {
                pending.append(c);
            }
        }
        int whole = pending.length() / 4 * 4;
        String text = pending.substring(0, whole);
        pending.delete(0, whole);
        return java.util.Base64.getDecoder().decode(text);
    }
}

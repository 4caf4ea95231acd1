package SyveLio;

/**
 * Tells what input data looks like: MIME headers first, or Base64 text.
 */
final class ContentDetector {

    private ContentDetector() {
    }

    /**
     * Tells whether the data starts with MIME header lines.
     * @param _data the data
     * @param _complete true when the data holds the whole header block (up to an empty line);
     *        false when it may end inside it, so only the lines seen so far are checked
     * @return true when every header line seen has a name and a colon (or is folded)
     */
    public static boolean hasHeaders(byte[] _data, boolean _complete) {
        int start = 0;
        while (start < _data.length) {
            int end = start;
            while (end < _data.length && _data[end] != 10) {
                end++;
            }
            int lineEnd = end > start && _data[end - 1] == 13 ? end - 1 : end;
            if (end == _data.length && !_complete) {
                lineEnd = end;
            }
            if (lineEnd == start) {
                return start > 0;
            }
            boolean folded = start > 0 && (_data[start] == ' ' || _data[start] == '\t');
            if (!folded) {
                int i = start;
                while (i < lineEnd && _data[i] > 32 && _data[i] < 127 && _data[i] != ':') {
                    i++;
                }
                boolean partial = end == _data.length && !_complete && i == lineEnd;
                if (!partial && (i == start || i == lineEnd || _data[i] != ':')) {
                    return false;
                }
            }
            start = end + 1;
        }
        return !_complete;
    }

    /**
     * Tells whether data is Base64 text: only Base64 letters and white space.
     * @param _data the data
     * @param _offset the first byte
     * @param _length the number of bytes
     * @return true when Base64
     */
    public static boolean isBase64(byte[] _data, int _offset, int _length) {
        if (_length <= 0) {
            return false;
        }
        for (int i = _offset; i < _offset + _length; i++) {
            byte b = _data[i];
            if (!(b >= 'A' && b <= 'Z' || b >= 'a' && b <= 'z' || b >= '0' && b <= '9' || b == '+' || b == '/'
                    || b == '=' || b == 13 || b == 10 || b == ' ' || b == 9)) {
                return false;
            }
        }
        return true;
    }
}

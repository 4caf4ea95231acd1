package SyveLio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
 * The entries, defaults and state of one archive run.
 */
class ArchiveInfo implements ArchiveProgressInfo {

    private Vector entries = new Vector();
    private int defaultWidth;
    private int defaultPrecision;
    private String defaultPassword;
    private boolean overwrite;
    private boolean recursive;
    private boolean preservePaths;
    /** Where extracted data goes; null when data is not captured. */
    private OutputStream data;
    private int status;
    private boolean aborted;
    private long bytesProcessed;

    /**
     * Creates the information of a run.
     * @param _defaultWidth the width of entries without one
     * @param _defaultPrecision the precision of entries without a valid one
     * @param _defaultPassword the password of entries without one
     * @param _data where extracted data is written, or null to not capture it
     */
    ArchiveInfo(int _defaultWidth, int _defaultPrecision, String _defaultPassword, OutputStream _data) {
        this.defaultWidth = _defaultWidth;
        this.defaultPrecision = _defaultPrecision;
        this.defaultPassword = _defaultPassword;
        this.data = _data;
    }

    /** @return the entries, ArchiveEntryInfo objects */
    Vector getEntries() {
        return entries;
    }

    int getDefaultWidth() {
        return defaultWidth;
    }

    int getDefaultPrecision() {
        return defaultPrecision;
    }

    String getDefaultPassword() {
        return defaultPassword;
    }

    /**
     * Sets the run options.
     * @param _overwrite whether existing files are overwritten
     * @param _recursive whether folders are read recursively
     * @param _preservePaths whether entry paths are kept
     */
    void setOptions(boolean _overwrite, boolean _recursive, boolean _preservePaths) {
        this.overwrite = _overwrite;
        this.recursive = _recursive;
        this.preservePaths = _preservePaths;
    }

    boolean isOverwrite() {
        return overwrite;
    }

    boolean isRecursive() {
        return recursive;
    }

    boolean isPreservePaths() {
        return preservePaths;
    }

    boolean isDataCaptured() {
        return data != null;
    }

    /**
     * Writes extracted data to the capture stream; nothing when data is not captured.
     * @param _buffer the data, may be null
     * @param _offset the first byte
     * @param _length the number of bytes
     */
    void writeData(byte[] _buffer, int _offset, int _length) {
        if(data != null && _buffer != null && _length > 0) {
            try {
                data.write(_buffer, _offset, _length);
            } catch(IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    int getStatus() {
        return status;
    }

    void setStatus(int _status) {
        this.status = _status;
    }

    boolean isAborted() {
        return aborted;
    }

    /** Asks the run to stop at its next callback. */
    void abort() {
        this.aborted = true;
    }

    @Override
    public long getBytesProcessed() {
        return bytesProcessed;
    }

    @Override
    public void setBytesProcessed(long _bytes) {
        this.bytesProcessed = _bytes;
    }

    /**
     * Opens the content of an entry.
     * @param _column the entry index
     * @return the stream, or null when the entry has no file
     */
    InputStream openStream(int _column) {
        if(_column < 0 || _column >= entries.size() || ((ArchiveEntryInfo)entries.get(_column)).getFile() == null) {
            return null;
        }
        try {
            return new FileInputStream(((ArchiveEntryInfo)entries.get(_column)).getFile());
        } catch(IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

package SyveLio;

import java.io.InputStream;

/**
 * Questions and events of an archive run, answered by the caller.
 */
interface ArchiveCallback {

    /** @param columnIndex the entry index @return the width of the entry */
    int getWidth(int columnIndex);

    /** @param columnIndex the entry index @return the precision of the entry */
    int getPrecision(int columnIndex);

    /** @return whether existing files are overwritten */
    boolean isOverwrite();

    /** @return whether folders are read recursively */
    boolean isRecursive();

    /** @return whether the paths of the entries are kept */
    boolean isPreservePaths();

    /**
     * Receives extracted data.
     * @param buffer the data @param offset the first byte @param length the number of bytes
     */
    void onData(byte buffer[], int offset, int length);

    /**
     * Reports processed data.
     * @param buffer the data @param offset the first byte @param length the number of bytes
     */
    void onProgress(byte buffer[], int offset, int length);

    /** @param column the entry index @return the stream with the content of the entry */
    InputStream getInputStream(int column);

    /** @param column the entry index @return whether the entry has a password */
    boolean hasPassword(int column);

    /** @param column the entry index @return the password of the entry */
    String getPassword(int column);

    /**
     * Keeps data for later.
     * @param reference the reference @param data the data
     */
    void putCachedData(String reference, byte data[]);

    /** @param reference the reference @return the data kept under it */
    byte[] getCachedData(String reference);
}

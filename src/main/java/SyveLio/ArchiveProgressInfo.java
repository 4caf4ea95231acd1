package SyveLio;

/**
 * Progress counter of an archive run.
 */
interface ArchiveProgressInfo {

    /** @return the number of bytes processed so far */
    long getBytesProcessed();

    /** @param _bytes the number of bytes processed so far */
    void setBytesProcessed(long _bytes);
}

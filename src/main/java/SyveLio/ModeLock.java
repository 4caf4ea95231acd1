package SyveLio;

import java.io.RandomAccessFile;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>This class controls read/write locking and works in 2 modes,
 * one using an in-memory read/write lock (ModeLock.MODE_LOCK) and one using
 * a locked map file (ModeLock.MODE_FILE).</p>
 *
 * <p>The ModeLock.MODE_FILE lock is done using a {@link MapFileLock} and all exceptions thrown
 * by that class are passed on to the client class using this ModeLock.</p>
 *
 * <p>In ModeLock.MODE_LOCK, synchronization is done using a Java read/write lock.</p>
 */
public class ModeLock {
    // lock on the map file, used in MODE_FILE
    private MapFileLock fileLock;
    /**
     * Only MODE_LOCK sets readLock and writeLock, and only MODE_FILE sets fileLock. The others
     * stay null.
     */
    private Lock readLock = null;
    private Lock writeLock = null;
    private int mode;
    /** Lock using a Java read/write lock */
    public static final int MODE_LOCK = 0;
    /** Lock by locking a map file */
    public static final int MODE_FILE = 1;

    /**
     * Constructor, set locking mode to MODE_LOCK
     */
    public ModeLock() {
        this(MODE_LOCK, null);
    }

    /**
     * Constructor, set locking mode
     * @param _mode possible values are MODE_FILE(locking file) or MODE_LOCK (lock read/write)
     * @param _mapfile the map file to lock (full path) used only if _mode == MODE_FILE
     */
    public ModeLock(int _mode, String _mapfile) {
        mode = _mode;
        // Any mode other than MODE_FILE uses the in-memory lock.
        if(mode == MODE_FILE) {
            // open the map file (for locks)
            fileLock = new MapFileLock(_mapfile);
        } else {
            // get the shared lock
            ReadWriteLock lock = new ReentrantReadWriteLock();
            readLock = lock.readLock();
            writeLock = lock.writeLock();
        }
    }

    /**
     * Acquires the read lock with a timeout of 1000 for the file lock.
     * @exception QueryException thrown if the lock could not be acquired
     */
    public void lockRead() throws QueryException {
        lockReadTimeout(1000);
    }

    /**
     * Acquires the read lock, with the specified timeout for acquiring the underlying file lock.
     * The timeout is only used in MODE_FILE.
     * @exception QueryException thrown if we were not able to acquire the lock.
     */
    public void lockReadTimeout(int timeout) throws QueryException {
        if(mode == MODE_FILE) {
            fileLock.lockRead(timeout);
        } else {
            // Here the timeout is ignored and the call blocks until the lock is free.
            readLock.lock();
        }
    }

    /**
     * Releases the read lock
     * @exception QueryException accessing a file
     */
    public void unlockRead() throws QueryException {
        if(mode == MODE_FILE) {
            fileLock.unlockRead();
        } else {
            // ReentrantReadWriteLock throws IllegalMonitorStateException when the calling thread
            // does not hold the lock.
            readLock.unlock();
        }
    }

    /**
     * Acquires the write lock with a timeout of 1000 for the file lock.
     * @exception QueryException accessing a file
     */
    public void lockWrite() throws QueryException {
        lockWriteTimeout(1000);
    }
    
    /**
     * Acquires the write lock, with the specified timeout for acquiring the underlying file lock.
     * The timeout is only used in MODE_FILE.
     * @exception QueryException accessing a file
     */
    public void lockWriteTimeout(int timeout) throws QueryException {
        if(mode == MODE_FILE) {
            fileLock.lockWrite(timeout);
        } else {
            // A thread that holds the read lock blocks here, because a ReentrantReadWriteLock
            // cannot upgrade read to write. Release the read lock first.
            writeLock.lock();
        }
    }

    /**
     * Releases the write lock
     * @exception QueryException accessing a file
     */
    public void unlockWrite() throws QueryException {
        if(mode == MODE_FILE) {
            fileLock.unlockWrite();
        } else {
            writeLock.unlock();
        }
    }

    /** Method to get the last exception thrown if an error occurs in a MODE_FILE
     * @return the exception thrown or null if works as expected.
     */
    public QueryException getError() {
        // Always null in MODE_LOCK.
        if(mode == MODE_FILE && fileLock!=null)
            return fileLock.getError();
        return null;
    }

    /**
     * Properly close the map file, used for MODE_FILE only
     */
    public void releaseFile() throws QueryException {
        // Does nothing in MODE_LOCK.
        if(mode == MODE_FILE)
            fileLock.release();
    }

    /**
     * return the file handle (for file mode only)
     */
    public RandomAccessFile getFile() {
        if(mode == MODE_FILE)
            return fileLock.getFile();
        return null;
    }
}

package SyveLio;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Read/write lock held on a map file through file-system locks, so that other processes (and
 * other lock objects in this process) respect it. A read lock is a shared lock and a write lock
 * an exclusive one; both wait up to a timeout.
 */
class MapFileLock {

    /** Pause between two attempts while waiting for a lock, in milliseconds. */
    private static final int RETRY_PAUSE = 10;

    private String path;
    private RandomAccessFile file;
    private FileLock lock;
    /** Read locks held through this object; they share one file lock. */
    private int readers;
    private QueryException error;

    /**
     * Creates a lock on a map file; the file is opened, and created, on the first lock.
     * @param _path the full path of the map file
     */
    MapFileLock(String _path) {
        this.path = _path;
    }

    /**
     * Acquires a shared lock.
     * @param _timeout the time to wait, in milliseconds
     * @throws QueryException if the lock could not be acquired in time
     */
    synchronized void lockRead(int _timeout) throws QueryException {
        if(readers > 0) {
            readers++;
            return;
        }
        acquire(true, _timeout);
        readers = 1;
    }

    /**
     * Acquires an exclusive lock.
     * @param _timeout the time to wait, in milliseconds
     * @throws QueryException if the lock could not be acquired in time
     */
    synchronized void lockWrite(int _timeout) throws QueryException {
        acquire(false, _timeout);
    }

    /**
     * Releases a read lock; the file lock goes with the last one.
     * @throws QueryException if the file lock cannot be released
     */
    synchronized void unlockRead() throws QueryException {
        if(readers > 0 && --readers == 0) {
            releaseLock();
        }
    }

    /**
     * Releases the write lock.
     * @throws QueryException if the file lock cannot be released
     */
    synchronized void unlockWrite() throws QueryException {
        releaseLock();
    }

    /**
     * Returns the last error.
     * @return the error, or null when none happened
     */
    QueryException getError() {
        return error;
    }

    /**
     * Returns the open map file.
     * @return the file, or null before the first lock and after release
     */
    RandomAccessFile getFile() {
        return file;
    }

    /**
     * Releases any lock and closes the map file.
     * @throws QueryException if the file cannot be closed
     */
    synchronized void release() throws QueryException {
        releaseLock();
        readers = 0;
        try {
            if(file != null) {
                file.close();
            }
        } catch(Exception e) {
            throw fail(e);
        } finally {
            file = null;
        }
    }

    private void acquire(boolean _shared, int _timeout) throws QueryException {
        long deadline = System.currentTimeMillis() + _timeout;
        try {
            if(file == null) {
                file = new RandomAccessFile(path, "rw");
            }
            while(true) {
                // a miss stays local, so the lock this object already holds is kept
                FileLock got;
                try {
                    got = file.getChannel().tryLock(0, Long.MAX_VALUE, _shared);
                } catch(OverlappingFileLockException e) {
                    // held by another lock object or thread of this process
                    got = null;
                }
                if(got != null) {
                    lock = got;
                    return;
                }
                if(System.currentTimeMillis() >= deadline) {
                    throw new QueryException("", "Timed out after " + _timeout + " ms waiting for the "
                            + (_shared ? "read" : "write") + " lock on " + path + ".");
                }
                Thread.sleep(RETRY_PAUSE);
            }
        } catch(Exception e) {
            throw fail(e);
        }
    }

    private void releaseLock() throws QueryException {
        try {
            if(lock != null) {
                lock.release();
            }
        } catch(Exception e) {
            throw fail(e);
        } finally {
            lock = null;
        }
    }

    private QueryException fail(Exception _e) {
        error = _e instanceof QueryException ? (QueryException)_e : new QueryException("", Utils.getMessage(_e), _e);
        return error;
    }
}

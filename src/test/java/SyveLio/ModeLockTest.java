/*
 * Tests the read/write lock in two modes: one backed by a map file shared by separate lock
 * objects, and the in-memory mode of the no-argument constructor. A held write lock makes another
 * object's timed attempts fail after the timeout, with the error kept for getError. Read locks
 * nest within one object, and releaseFile drops the file handle.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModeLockTest {

    @TempDir
    Path dir;

    @Test
    void heldWriteLockOnTheMapFileTimesOutForAnotherLock() throws Exception {
        String map = new File(dir.toFile(), "tables.map").getPath();
        ModeLock holder = new ModeLock(ModeLock.MODE_FILE, map);
        ModeLock other = new ModeLock(ModeLock.MODE_FILE, map);
        holder.lockWrite();
        assertNotNull(holder.getFile());
        long start = System.currentTimeMillis();
        // The attempt waits the full 200 ms before failing, and the thrown error is the one
        // getError later returns.
        QueryException e = assertThrows(QueryException.class, () -> other.lockWriteTimeout(200));
        assertTrue(System.currentTimeMillis() - start >= 200);
        assertSame(e, other.getError());
        assertThrows(QueryException.class, () -> other.lockReadTimeout(50));

        holder.unlockWrite();
        other.lockWriteTimeout(200);
        other.unlockWrite();
        // Both objects must release the file; afterwards getFile returns null.
        holder.releaseFile();
        other.releaseFile();
        assertNull(holder.getFile());
    }

    @Test
    void aFailedAttemptKeepsTheLockThatIsHeld() throws Exception {
        String map = new File(dir.toFile(), "kept.map").getPath();
        ModeLock holder = new ModeLock(ModeLock.MODE_FILE, map);
        holder.lockWrite();
        // The holder's own timed attempt fails too, but its existing write lock stays held until
        // unlockWrite, after which another object can get it.
        assertThrows(QueryException.class, () -> holder.lockWriteTimeout(100));
        holder.unlockWrite();
        ModeLock other = new ModeLock(ModeLock.MODE_FILE, map);
        other.lockWriteTimeout(200);
        other.releaseFile();
        holder.releaseFile();
    }

    @Test
    void readLocksAreSharedWithinOneLockAndBlockWriters() throws Exception {
        String map = new File(dir.toFile(), "shared.map").getPath();
        ModeLock readers = new ModeLock(ModeLock.MODE_FILE, map);
        readers.lockRead();
        readers.lockRead();
        // Two lockRead calls need two unlockRead calls; after only one, the writer is still kept
        // out.
        readers.unlockRead();
        ModeLock writer = new ModeLock(ModeLock.MODE_FILE, map);
        assertThrows(QueryException.class, () -> writer.lockWriteTimeout(50));
        readers.unlockRead();
        writer.lockWriteTimeout(200);
        writer.releaseFile();
        readers.releaseFile();
    }

    @Test
    void memoryLockKeepsWritersOutWhileHeld() throws Exception {
        ModeLock lock = new ModeLock();
        lock.lockWrite();
        CompletableFuture<Void> reader = CompletableFuture.runAsync(() -> {
            try {
                lock.lockRead();
                lock.unlockRead();
            } catch (QueryException e) {
                throw new RuntimeException(e);
            }
        });
        // 100 ms gives the reader thread time to reach lockRead, where it must still be blocked by
        // the write lock.
        Thread.sleep(100);
        assertFalse(reader.isDone());
        lock.unlockWrite();
        // After unlockWrite the reader must finish within 5 s; a QueryException in the reader
        // would make get throw here.
        reader.get(5, TimeUnit.SECONDS);
        // The memory mode records no error and has no file.
        assertNull(lock.getError());
        assertNull(lock.getFile());
    }
}

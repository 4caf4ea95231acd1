/*
 * Tests ArchiveAdapter against an ArchiveInfo built in place: entry width, precision and password
 * fall back to the archive values. Data chunks go to the info's output stream, progress calls add
 * to its processed count, and an abort makes the next data or progress call throw.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class ArchiveAdapterTest {

    @Test
    void entrySettingsFallBackToTheDefaults() {
        ArchiveInfo info = new ArchiveInfo(10, 3, "secret", null);
        info.getEntries().add(new ArchiveEntryInfo(null, 20, 7, ""));
        info.getEntries().add(new ArchiveEntryInfo(null, -1, 5, "own"));
        ArchiveAdapter adapter = new ArchiveAdapter(info);
        // Entry 0 gives its own width 20, while entry 1's width -1 and index 5, which has no
        // entry, both give the archive width 10.
        assertEquals(20, adapter.getWidth(0));
        assertEquals(10, adapter.getWidth(1));
        assertEquals(10, adapter.getWidth(5));
        assertEquals(3, adapter.getPrecision(0));
        assertEquals(5, adapter.getPrecision(1));
        assertEquals("secret", adapter.getPassword(0));
        assertEquals("own", adapter.getPassword(1));
        assertTrue(adapter.hasPassword(0));
        assertNull(adapter.getInputStream(0));
    }

    @Test
    void dataAndProgressAreCountedUntilAborted() {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        ArchiveInfo info = new ArchiveInfo(0, 0, null, captured);
        ArchiveAdapter adapter = new ArchiveAdapter(info);
        byte[] chunk = {1, 2, 3, 4};
        // Only the bytes at offsets 1 and 2 of the chunk (2 and 3) reach the stream. Progress
        // calls write nothing but add their length, 4 + 4 = 8.
        adapter.onData(chunk, 1, 2);
        adapter.onProgress(chunk, 0, 4);
        adapter.onProgress(chunk, 0, 4);
        assertEquals(8, info.getBytesProcessed());
        assertFalse(adapter.hasPassword(0));

        info.abort();
        assertThrows(AbortException.class, () -> adapter.onData(chunk, 0, 1));
        assertThrows(AbortException.class, () -> adapter.onProgress(chunk, 0, 4));
        // the chunk of the aborted call is still delivered; the aborted progress is not counted
        assertArrayEquals(new byte[] {2, 3, 1}, captured.toByteArray());
        assertEquals(8, info.getBytesProcessed());

        // The cache is expected to hand back the very same array object.
        adapter.putCachedData("ref", chunk);
        assertSame(chunk, adapter.getCachedData("ref"));
    }
}

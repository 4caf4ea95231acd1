/*
 * Tests ChunkedInputStream, which pulls bytes from a ChunkSource callback that appends chunks, and
 * ByteArrayWriter, which passes a byte array on to an OutputSink.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.jupiter.api.Test;

class ByteStreamsTest {

    @Test
    void chunkedStreamReadsEveryByteThenEnds() throws Exception {
        byte[] data = new byte[300000];
        new Random(7).nextBytes(data);
        // A one-element array lets the lambda advance its position, since locals captured by a
        // lambda must be effectively final.
        int[] next = {0};
        // chunks of 70000 bytes, then nothing
        ChunkSource source = chunks -> {
            // 300000 bytes give four chunks of 70000 and one of 20000. Later calls append zero
            // bytes, after which the stream is expected to end.
            int n = Math.min(70000, data.length - next[0]);
            chunks.append(data, next[0], n);
            next[0] += n;
        };
        InputStream in = new ChunkedInputStream(source);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A single-byte read comes first, then 50000-byte reads, so the reads cross the 70000-byte
        // chunk borders.
        assertEquals(data[0] & 0xff, in.read());
        out.write(data[0]);
        byte[] buffer = new byte[50000];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }
        assertArrayEquals(data, out.toByteArray());
        assertEquals(-1, in.read());
    }

    @Test
    void readAllBytesGetsTheWholeSource() throws Exception {
        byte[] data = new byte[300000];
        new Random(3).nextBytes(data);
        boolean[] given = {false};
        ChunkSource source = chunks -> {
            if (!given[0]) {
                chunks.append(data, 0, data.length);
                given[0] = true;
            }
        };
        InputStream in = new ChunkedInputStream(source);
        // A zero-length read is expected to return 0, not end the stream.
        assertEquals(0, in.read(new byte[1], 0, 0));
        assertArrayEquals(data, in.readAllBytes());
    }

    @Test
    void byteArrayWriterWritesItsBytesOnlyWhenThereAreAny() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputSink sink = out::write;
        new ByteArrayWriter(new byte[] {1, 2, 3}, sink).write();
        // A null or empty array writes nothing, even with a null sink.
        new ByteArrayWriter(null, null).write();
        new ByteArrayWriter(new byte[0], null).write();
        assertArrayEquals(new byte[] {1, 2, 3}, out.toByteArray());
        assertEquals(-1, new ByteArrayWriter(new byte[1], sink).getSize());
    }
}

/*
 * Turns a ChunkSource into an InputStream by pulling bytes into a LogBuilder and copying them out
 * through a fixed 0x20000-byte buffer. position and limit mark the unread part of that buffer.
 * refill asks the source for more only when the LogBuilder is empty, then moves up to one buffer's
 * worth into the buffer and removes it from the builder. A refill that yields nothing is taken as
 * end of stream.
 */
package SyveLio;

import java.io.IOException;
import java.io.InputStream;

class ChunkedInputStream extends InputStream
{
    ChunkedInputStream(ChunkSource source)
    {
        this.chunks = new LogBuilder();
        this.buffer = new byte[0x20000];
        this.position = 0;
        this.limit = 0;
        this.source = source;
    }

    @Override
    public int read()
        throws IOException
    {
        if(this.position >= this.limit)
        {
            refill();
            // limit stays 0 after refill only when the source added nothing, which read() reports
            // as end of stream.
            if(this.limit == 0)
                return -1;
        }
        return this.buffer[this.position++] & 0xff;
    }

    @Override
    public int read(byte destination[], int offset, int length)
        throws IOException
    {
        // A length of 0 reads nothing. The first byte goes through read(), so -1 is returned only
        // when no byte at all is available. Later empty refills return the partial count.
        if(length == 0)
            return 0;
        int ch = read();
        if(ch == -1)
            return ch;
        destination[offset] = (byte)ch;
        int total = 1;
        length--;
        while(length > 0)
        {
            if(this.position >= this.limit)
            {
                refill();
                if(this.limit == 0)
                    return total;
            }
            // Copies the smaller of what is still wanted and what remains buffered; for example,
            // 100 wanted with 40 buffered copies 40 and loops to refill.
            int bytesCopied = length >= this.limit - this.position ? this.limit - this.position : length;
            ArrayUtil.copy(this.buffer, this.position, destination, total + offset, bytesCopied);
            length -= bytesCopied;
            this.position += bytesCopied;
            total += bytesCopied;
        }

        return total;
    }

    @Override
    public int available()
        throws IOException
    {
        // Always 0, so callers cannot learn how much is buffered.
        return 0;
    }

    void refill()
    {
        this.position = 0;
        this.limit = 0;
        // Bytes left over from a source read larger than the buffer are served before the source
        // is asked again.
        if(this.chunks.length() <= 0)
            this.source.readInto(this.chunks);
        if(this.chunks.length() > 0)
        {
            this.limit = this.chunks.length();
            // For example, 300000 pending bytes fill the buffer with 131072 and leave 168928 for
            // later refills.
            if(this.limit >= 0x20000)
                this.limit = 0x20000;
            ArrayUtil.copy(this.chunks.getBytes(), 0, this.buffer, 0, this.limit);
            this.chunks.remove(this.limit);
        }
    }

    private LogBuilder chunks;
    private ChunkSource source;
    private byte buffer[];
    private int position;
    private int limit;
}

/*
 * Answers per-column callbacks from an ArchiveInfo. Width, precision and password lookups use the
 * column's ArchiveEntryInfo when the index is in range and its value is usable, and otherwise fall
 * back to the info's default. Data and progress callbacks forward bytes or byte counts into the
 * same info object. They throw AbortException once the info reports an abort, so the caller stops
 * mid-stream. Flags and input streams pass straight through, and a private ByteCache keeps byte
 * arrays by reference string.
 */
package SyveLio;

import java.io.InputStream;

class ArchiveAdapter
    implements ArchiveCallback
{
    public ArchiveAdapter(ArchiveInfo info)
    {
        this.info = info;
    }

    @Override
    public int getWidth(int columnIndex)
    {
        if(columnIndex >= 0 && columnIndex < this.info.getEntries().size())
        {
            int width = ((ArchiveEntryInfo)this.info.getEntries().get(columnIndex)).getWidth();
            // A width of -1 means unset and falls back to the default; for example, entry width 12
            // is returned as is, while -1 yields getDefaultWidth().
            if(width != -1)
                return width;
        }
        return this.info.getDefaultWidth();
    }

    @Override
    public int getPrecision(int columnIndex)
    {
        if(columnIndex >= 0 && columnIndex < this.info.getEntries().size())
        {
            ArchiveEntryInfo entry = (ArchiveEntryInfo)this.info.getEntries().get(columnIndex);
            if(entry != null)
            {
                int precision = entry.getPrecision();
                // Only precisions 1 to 5 are accepted; 0, negative values and 6 or more use the
                // default precision.
                if(precision > 0 && precision <= 5)
                    return precision;
            }
        }
        return this.info.getDefaultPrecision();
    }

    @Override
    public boolean isOverwrite()
    {
        return this.info.isOverwrite();
    }

    @Override
    public boolean isRecursive()
    {
        return this.info.isRecursive();
    }

    @Override
    public boolean isPreservePaths()
    {
        return this.info.isPreservePaths();
    }

    @Override
    public void onData(byte buffer[], int offset, int length)
    {
        if(this.info != null)
        {
            // When capture is off, writeData is still called with an empty range, so it is reached
            // once per chunk either way.
            if(this.info.isDataCaptured())
                this.info.writeData(buffer, offset, length);
            else
                this.info.writeData(null, 0, 0);
            // The abort check runs after the chunk is written, so the chunk delivered just before
            // an abort is still stored.
            this.info.setStatus(0);
            if(this.info.isAborted())
                throw new AbortException("User aborted.");
        }
    }

    @Override
    public void onProgress(byte buffer[], int offset, int length)
    {
        if(this.info != null)
        {
            // Here the abort check comes first, so an aborted run does not count the final chunk.
            if(this.info.isAborted())
                throw new AbortException("User aborted.");
            this.info.setBytesProcessed(this.info.getBytesProcessed() + length);
        }
    }

    @Override
    public InputStream getInputStream(int column)
    {
        if(this.info != null)
        {
            return this.info.openStream(column);
        } else
        {
            return null;
        }
    }

    @Override
    public boolean hasPassword(int column)
    {
        // An empty string counts as no password, just like null, whether it came from the entry or
        // from the default.
        String password = getPassword(column);
        return password != null && password.length() > 0;
    }

    @Override
    public String getPassword(int column)
    {
        if(column >= 0 && column < this.info.getEntries().size())
        {
            ArchiveEntryInfo entry = (ArchiveEntryInfo)this.info.getEntries().get(column);
            if(entry != null)
            {
                String p = entry.getPassword();
                // An empty entry password falls back to the default password.
                if(p != null && p.length() > 0)
                    return p;
            }
        }
        return this.info.getDefaultPassword();
    }

    @Override
    public void putCachedData(String reference, byte data[])
    {
        // Entries stay for the life of this adapter; nothing in this class removes them.
        this.cache.put(reference, data);
    }

    @Override
    public byte[] getCachedData(String reference)
    {
        return this.cache.get(reference);
    }

    private ArchiveInfo info;
    private ByteCache cache = new ByteCache();
}

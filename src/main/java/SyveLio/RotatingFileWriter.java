package SyveLio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Log writer that rotates its file when it grows too large.
 */
class RotatingFileWriter extends LogWriter {
    
    /** 
     * Maximum bytes to write before forcing a file flush
     */
    private static final int MAX_UNFLUSHED_BYTES = 500 * 1024; // 500K
    
    /** Maximum bytes before rotating the file. */
    private long maxBytes;
    
    /** Maximum number of files to keep before deleting old ones */
    private int maxFiles;

    /** File size on disk at the last flush */
    private long currentSize;

    /** bytesWritten since last flush */
    private long bytesWritten;
    
    /** File pattern as defined by the base path in {@link #filePath} */
    private String filePattern;

    // Buffered writer
    BufferedWriter writer = null;

    /**
     * Creates a new <code>RotatingFileWriter</code> instance that will write
     * to the path referenced by <code>_fileName</code>.
     * @param _id the writer name
     * @param _fileName the path to the file to write
     * @param _diskSpace the maximum size of the file in bytes before it is rotated (0 or less disables rotation)
     * @param _numFiles the maximum number of files to keep in the named directory (-1 removes limit on number of files)
     * @param _formatPatterns the format patterns to use when writing log messages
     */
	public RotatingFileWriter(String _id, String _fileName, long _diskSpace, int _numFiles, Vector _formatPatterns) {
		super(_id, _fileName, _formatPatterns);
		this.maxBytes = _diskSpace;
		// deleteOldFiles keeps maxFiles - 1 matching files. With a limit of 1 it would remove
		// every match, including the active log, so the limit is raised to 2.
		this.maxFiles = _numFiles == 1 ? 2 : _numFiles;
        this.currentSize = 0;
        this.bytesWritten = 0;
	}

    /**
     * Opens the writer in append mode, if not already opened.
     * @throws Exception Thrown if an error occurs opening the file
     */
    @Override
    protected void openWriter() throws Exception {
        synchronized(lock) {
            if(writer == null) {
				// The file is opened for append, so restarting the writer keeps the existing
				// content.
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8");
				writer = new java.io.BufferedWriter(osw);
                // Taken from disk, so content already in the file counts toward the rotation
                // limit.
                currentSize = new File(filePath).length();
                bytesWritten = 0;
            }
        }
    }
    
    /**
     * Writes a line to the output, rotating the file first if needed.
     * @param _level the level the message was logged against
     * @param _line the line to write
     * @param _flush if true then the writer should always flush this line to disk 
     * @throws Exception if there is a problem writing the line
     */
    @Override
    protected void writeLine(int _level, String _line, boolean _flush) throws Exception {
        synchronized(lock) {
            if(writer != null && _line != null) {
                // Make sure the file space is OK by possibly rotating the file(s)
                rotateIfNeeded();
            
                writer.write(_line);
                writer.write(Utils.getSystemProperty("line.separator", "\r\n"));
                // Update the current number of bytes since the last flush
                bytesWritten += Utils.toBytes(_line).length;
                // An unflushed total above 512,000 bytes forces a flush even when _flush is false.
                if(_flush || bytesWritten > MAX_UNFLUSHED_BYTES) {
                    writer.flush();
                    bytesWritten = 0;
                    // The file size on disk is only refreshed on flush
                    currentSize = new File(filePath).length();
                }
            }
        }
    }
    
    /**
     * Closes the open writer and frees any resources.
     * @throws Exception Thrown if an error occurs closing the writer
     */
    @Override
    protected void closeWriter() throws Exception {
        synchronized(lock) {
            if(writer != null) {
                writer.close();
            }
            // Refreshed even when no writer was open, so the next size check uses the real file
            // length.
            currentSize = new File(filePath).length();
    		bytesWritten = 0;
            writer = null;
        }
    }
    
    /**
     * Rotates the file if the size limit has been reached.
     * This method is called while holding the lock.
     * @throws Exception Thrown if an error occurs deleting old files or closing/opening new files
     */
    protected void rotateIfNeeded() throws Exception {

        // Don't have a max bytes, we're never rotating since we have no limit on max bytes
        if(maxBytes <= 0) {
            // A limit of 0 or less disables rotation entirely.
            return;
        }
        // Add up the current bytes on disk and the bytes since last flush
        if(bytesWritten + currentSize < maxBytes) {
            // Still have space remaining, no need to rotate files
            return;
        }
        
        // Delete old files as needed
        if(maxFiles > 0) {
            // Rotation is reached when disk size plus unflushed bytes is at least maxBytes, for
            // example 900,000 + 100,000 with a limit of 1,000,000. A maxFiles of 0 or -1 keeps
            // every file.
            deleteOldFiles();
        }

        // Rotate the log file
        closeWriter();        
        // The writer is closed before the roll so the file is not held open. openWriter then
        // starts a new file at the same path and reloads its size.
        Utils.rollFile(filePath);
        openWriter();
    }
    
    /**
     * Helper method to delete old files. This deletes the oldest file(s) if maxFiles is reached or exceeded.
     * This method is called while holding the lock.
     * @throws QueryException thrown if an error occurs
     */
    private void deleteOldFiles() throws QueryException {
        String resDir = Utils.getParentDirectory(filePath);
        String[] paths = null;
        Timestamp[] dates = null;
        int count = 0;
        Timestamp tmpdate = null;
        String tmppath = null;
        File[] files = null;
        // Delete old files
        try {
            files = Utils.listFiles(resDir, getFilePattern());
        } catch(Exception e) {
            // A listing failure is wrapped as a QueryException that keeps the original cause.
            throw new QueryException("", Utils.getMessage(e), e);
        }
        if(files != null) {
            count = files.length;
            // Example: maxFiles 3 and 5 matching files delete the 3 oldest (indexes 0 to 2),
            // leaving 2.
            if(count >= maxFiles) {
                paths = new String[count];
                dates = new Timestamp[count];
                // Get array of modification dates
                for(int i = 0;i < count;i++) {
                    paths[i] = files[i].getAbsolutePath();
                    dates[i] = new Timestamp(files[i].lastModified());
                }
                // Sort list, oldest first
                int i = 0;
                int j = 0;
                // Insertion sort on last-modified time, oldest first, moving each path with its
                // date. Equal times keep listing order.
                for(i = 1;i < count;i++) {
                    for(j = i;(j > 0) && (dates[j].compareTo(dates[j-1]) < 0);j--) {
                        tmpdate = dates[j];
                        dates[j] = dates[j-1];
                        dates[j-1] = tmpdate;
                        tmppath = paths[j];
                        paths[j] = paths[j-1];
                        paths[j-1] = tmppath;
                    }
                }

                // Delete the oldest ones depending on maxFiles
                for(i = 0;i <= count - maxFiles;i++) {
                    Utils.deleteFile(paths[i]);
                }
            }
        }
    }
    
    /**
     * Returns the log file pattern built from the file name of the base file being managed.
     * Every dot in the name is replaced with "*.".
     * @return String A file pattern to find all like-named files in the same directory.
     * @throws Exception Thrown if the file name cannot be obtained
     */
    private String getFilePattern() throws Exception {
        // Built once and cached. "app.log" gives "app*.log", and "a.b.log" gives "a*.b*.log",
        // which also match the base file itself.
        if(filePattern == null) {
            String file = Utils.getFileName(filePath);
            StringBuilder buf = new StringBuilder();
            for(int i = 0;i < file.length();i++) {
                if('.' == file.charAt(i)) {
                    buf.append("*.");
                } else {
                    buf.append(file.charAt(i));
                }
            }
            filePattern = buf.toString();
        }
        return filePattern;
    }
}

package SyveLio;

import java.util.Vector;

/**
 * Base of the log writers: keeps the level and the target path, formats each message and hands
 * the line to the subclass, which owns the actual output.
 */
public abstract class LogWriter {

    /** Lock held while the output is opened, written or closed. */
    protected final Object lock = new Object();

    /** The writer name. */
    protected String id;

    /** The path of the file written to. */
    protected String filePath;

    /** The format patterns; "%m" stands for the message, "%c" for the category, "%l" for the level. */
    protected Vector formatPatterns;

    /** Messages above this level are not written. */
    private int level = 2;

    /** Whether messages are written at all. */
    private boolean enabled = true;

    /**
     * Creates a new writer.
     * @param _id the writer name
     * @param _filePath the path of the file to write
     * @param _formatPatterns the format patterns to use, or null for the plain message
     */
    protected LogWriter(String _id, String _filePath, Vector _formatPatterns) {
        this.id = _id;
        this.filePath = _filePath;
        this.formatPatterns = _formatPatterns;
    }

    /**
     * Returns the highest level that is written.
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the highest level that is written.
     * @param _level the level
     */
    public void setLevel(int _level) {
        this.level = _level;
    }

    /**
     * Returns whether messages are written.
     * @return true when enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes a message as one line, opening the output first when needed; the line is flushed at
     * once. Messages above the level are dropped.
     * @param _level the level of the message
     * @param _message the message
     * @param _category the category of the message
     * @throws IllegalStateException if the output cannot be written
     */
    public void write(int _level, String _message, String _category) {
        if(!enabled || _level > level) {
            return;
        }
        try {
            synchronized(lock) {
                openWriter();
                writeLine(_level, format(_level, _message, _category), true);
            }
        } catch(Exception e) {
            throw new IllegalStateException(Utils.getMessage(e), e);
        }
    }

    /**
     * Flushes and closes the output.
     * @throws QueryException if the output cannot be closed
     */
    public void close() throws QueryException {
        try {
            closeWriter();
        } catch(Exception e) {
            throw new QueryException(id, Utils.getMessage(e), e);
        }
    }

    private String format(int _level, String _message, String _category) {
        if(formatPatterns == null || formatPatterns.isEmpty()) {
            return _message;
        }
        String pattern = String.valueOf(formatPatterns.get(0));
        return pattern.replace("%l", String.valueOf(_level)).replace("%c", String.valueOf(_category))
                .replace("%m", String.valueOf(_message));
    }

    /**
     * Opens the output if it is not open yet.
     * @throws Exception if the output cannot be opened
     */
    protected abstract void openWriter() throws Exception;

    /**
     * Writes one formatted line.
     * @param _level the level of the message
     * @param _line the line
     * @param _flush whether the line must reach the disk now
     * @throws Exception if the line cannot be written
     */
    protected abstract void writeLine(int _level, String _line, boolean _flush) throws Exception;

    /**
     * Closes the output.
     * @throws Exception if the output cannot be closed
     */
    protected abstract void closeWriter() throws Exception;
}

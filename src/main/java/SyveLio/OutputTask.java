package SyveLio;

/**
 * A unit of output that writes its content when asked.
 */
abstract class OutputTask {

    /** The task name, may be null. */
    protected String name;

    /**
     * Creates a new task.
     * @param _name the task name, may be null
     */
    protected OutputTask(String _name) {
        this.name = _name;
    }

    /**
     * Writes the content.
     * @throws RuntimeException if the output fails
     */
    public abstract void write() throws RuntimeException;

    /**
     * Returns the number of bytes that will be written.
     * @return the size, or -1 when unknown
     */
    public abstract long getSize();
}

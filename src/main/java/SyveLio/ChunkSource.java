package SyveLio;

/**
 * Supplies data in chunks to a {@link ChunkedInputStream}.
 */
public interface ChunkSource {

    /**
     * Appends the next chunk of data to the builder; appends nothing at the end of the data.
     * @param _chunks the builder to fill
     */
    void readInto(LogBuilder _chunks);
}

package SyveLio;

import java.io.InputStream;

/**
 * Reads schema files into EdiSchema trees.
 */
public abstract class SchemaReader
{
    /**
     * Reads the schemas of a file.
     * @param _path the file path
     * @return one schema per definition in the file
     * @throws AmqpException when the file cannot be read or holds no schema
     */
    public abstract EdiSchema[] parseFile(String _path)
        throws AmqpException;

    /**
     * Reads the schemas of a stream.
     * @param _stream the schema text
     * @return one schema per definition in the stream
     * @throws AmqpException when the stream cannot be read or holds no schema
     */
    public abstract EdiSchema[] parseStream(InputStream _stream)
        throws AmqpException;
}

package SyveLio;

/**
 * An element of the .ELMS dictionary: its type (AN, ID, N0, R, DT, ...) and lengths.
 */
public class ElementDefinition
{
    /**
     * Creates an element definition.
     * @param _type the SEF type
     * @param _minLength the minimum length
     * @param _maxLength the maximum length
     */
    public ElementDefinition(String _type, int _minLength, int _maxLength)
    {
        type = _type;
        minLength = _minLength;
        maxLength = _maxLength;
    }

    /**
     * Gets the SEF type.
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * Gets the minimum length.
     * @return the minimum length
     */
    public int getMinLength()
    {
        return minLength;
    }

    /**
     * Gets the maximum length.
     * @return the maximum length
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    private String type;
    private int minLength;
    private int maxLength;
}

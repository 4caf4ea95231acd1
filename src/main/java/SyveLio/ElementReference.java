package SyveLio;

/**
 * An element reference of a segment or composite layout, such as [.353@2;1:3,M]: the element or
 * composite id, the user requirement character ('.', '!', '$', '-', '&amp;'; 0 when none), the
 * requirement designator ('M', 'O', 'X', ...; 0 when none), the length overrides after ';'
 * (-1 when none), the position (the ordinal after '@', else the sequence) and the 1-based
 * sequence in the layout.
 */
public class ElementReference
{
    /**
     * Creates an element reference.
     * @param _id the element or composite id
     * @param _requirement the user requirement character, or 0
     * @param _indicator the requirement designator, or 0
     * @param _minLength the minimum length override, or -1
     * @param _maxLength the maximum length override, or -1
     * @param _position the position
     * @param _sequence the 1-based sequence in the layout
     */
    public ElementReference(String _id, int _requirement, char _indicator, int _minLength, int _maxLength, int _position,
        int _sequence)
    {
        id = _id;
        requirement = _requirement;
        indicator = _indicator;
        minLength = _minLength;
        maxLength = _maxLength;
        position = _position;
        sequence = _sequence;
    }

    /**
     * Gets the element or composite id.
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * Gets the user requirement character.
     * @return the character, or 0
     */
    public int getRequirement()
    {
        return requirement;
    }

    /**
     * Gets the requirement designator.
     * @return the designator, or 0
     */
    public char getRequirementIndicator()
    {
        return indicator;
    }

    /**
     * Gets the minimum length override.
     * @return the length, or -1
     */
    public int getMinLength()
    {
        return minLength;
    }

    /**
     * Gets the maximum length override.
     * @return the length, or -1
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     * Gets the position.
     * @return the position
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Gets the 1-based sequence in the layout.
     * @return the sequence
     */
    public int getSequence()
    {
        return sequence;
    }

    private String id;
    private int requirement;
    private char indicator;
    private int minLength;
    private int maxLength;
    private int position;
    private int sequence;
}

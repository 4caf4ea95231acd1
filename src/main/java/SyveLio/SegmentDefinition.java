package SyveLio;

/**
 * A segment reference of a SEF transaction set, such as [.N1*2,M,>1]: the segment code, the user
 * requirement character ('.', '!', '$', '-', '&amp;'; 0 when none), the requirement designator
 * ('M', 'O', ...; 0 when none), the mask number after '*' (0 when none), the max use (-1 for
 * "&gt;1") and the level, the 1-based position of the reference in its set.
 */
public class SegmentDefinition
{
    /**
     * Creates a segment reference.
     * @param _code the segment code
     * @param _requirement the user requirement character, or 0
     * @param _indicator the requirement designator, or 0
     * @param _propertyIndex the mask number, or 0
     * @param _maxUse the max use, -1 for no limit
     * @param _level the position of the reference in its set
     */
    public SegmentDefinition(String _code, int _requirement, char _indicator, int _propertyIndex, int _maxUse, int _level)
    {
        code = _code;
        requirement = _requirement;
        indicator = _indicator;
        propertyIndex = _propertyIndex;
        maxUse = _maxUse;
        level = _level;
    }

    /**
     * Gets the segment code.
     * @return the code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Gets the segment name, which is its code.
     * @return the name
     */
    public String getName()
    {
        return code;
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
     * Gets the mask number: the 1-based index of the layout's mask that applies here.
     * @return the mask number, or 0
     */
    public int getPropertyIndex()
    {
        return propertyIndex;
    }

    /**
     * Gets the max use.
     * @return the max use, -1 for no limit
     */
    public int getMaxUse()
    {
        return maxUse;
    }

    /**
     * Gets the 1-based position of the reference in its set.
     * @return the level
     */
    public int getLevel()
    {
        return level;
    }

    private String code;
    private int requirement;
    private char indicator;
    private int propertyIndex;
    private int maxUse;
    private int level;
}

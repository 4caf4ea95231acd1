package SyveLio;

/**
 * The override a mask gives one element: the requirement flag ('.' unchanged, '#' not used,
 * '@' must use, '$' recommended, '-' not recommended, '&amp;' dependent), the usage letter
 * (M, C, X, O; 0 when none), the lengths and position (-2 when unchanged) and, for a composite,
 * the number of the composite mask to apply (0 when none).
 */
public class ElementProperties
{
    /**
     * Gets the requirement flag.
     * @return the flag
     */
    public char getRequirementFlag()
    {
        return requirementFlag;
    }

    /**
     * Gets the usage letter.
     * @return the letter, or 0
     */
    public char getUsageFlag()
    {
        return usageFlag;
    }

    /**
     * Gets the minimum length.
     * @return the length, or -2
     */
    public int getMinLength()
    {
        return minLength;
    }

    /**
     * Gets the maximum length.
     * @return the length, or -2
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     * Gets the position.
     * @return the position, or -2
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Gets the number of the composite mask to apply.
     * @return the mask number, or 0
     */
    public int getCodeIndex()
    {
        return codeIndex;
    }

    char requirementFlag = '.';
    char usageFlag = 0;
    int minLength = -2;
    int maxLength = -2;
    int position = -2;
    int codeIndex = 0;
}

package SyveLio;

import java.util.Vector;

/**
 * The code values of an element from the .CODES section: the default codes, and the conditional
 * codes that replace them at given places.
 */
public class CodeFilter
{
    /**
     * Creates a code filter.
     * @param _codes the default codes
     * @param _conditionalCodes the ConditionalCode list
     */
    public CodeFilter(Vector _codes, Vector _conditionalCodes)
    {
        codes = _codes;
        conditionalCodes = _conditionalCodes;
    }

    /**
     * Gets the default codes.
     * @return the codes
     */
    public Vector getCodes()
    {
        return codes;
    }

    /**
     * Gets the conditional codes.
     * @return the ConditionalCode list
     */
    public Vector getConditionalCodes()
    {
        return conditionalCodes;
    }

    private Vector codes;
    private Vector conditionalCodes;
}

package SyveLio;

/**
 * A node of an EDI schema tree: a loop, a segment or an element. It carries the identity and
 * the occurrence rules that all nodes share.
 */
public class SchemaNode
{
    /**
     * Gets the name of the node.
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the node.
     * @param _name the name
     */
    public void setName(String _name)
    {
        name = _name;
    }

    /**
     * Gets the unique object id of the node within its schema.
     * @return the uoid
     */
    public String getUoid()
    {
        return uoid;
    }

    /**
     * Sets the unique object id of the node.
     * @param _uoid the uoid
     */
    public void setUoid(String _uoid)
    {
        uoid = _uoid;
    }

    /**
     * Gets the required flag: 1 when the node is required, 0 when it is not.
     * @return the required flag
     */
    public int getRequired()
    {
        return required;
    }

    /**
     * Sets the required flag.
     * @param _required 1 for required, 0 for optional
     */
    public void setRequired(int _required)
    {
        required = _required;
    }

    /**
     * Gets the maximum number of times the node may occur; -1 means no limit.
     * @return the max use
     */
    public int getMaxUse()
    {
        return maxUse;
    }

    /**
     * Sets the maximum number of times the node may occur.
     * @param _maxUse the max use, -1 for no limit
     */
    public void setMaxUse(int _maxUse)
    {
        maxUse = _maxUse;
    }

    /**
     * Tells whether the node starts a loop.
     * @return true for a loop start
     */
    public boolean isLoopStart()
    {
        return loopStart;
    }

    /**
     * Sets whether the node starts a loop.
     * @param _loopStart true for a loop start
     */
    public void setLoopStart(boolean _loopStart)
    {
        loopStart = _loopStart;
    }

    private String name = "";
    private String uoid = "";
    private int required = 0;
    private int maxUse = 1;
    private boolean loopStart = false;
}

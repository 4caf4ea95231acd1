package SyveLio;

import java.util.Vector;

/**
 * A relational condition of a schema segment or composite: its level (1 to 7, the dependency
 * notes D1 to D7; 0 when unknown) and the uoids of the elements it binds.
 */
public class ReferenceNode
{
    /**
     * Gets the level of the condition.
     * @return the level
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * Sets the level of the condition.
     * @param _level the level
     */
    public void setLevel(int _level)
    {
        level = _level;
    }

    /**
     * Adds the uoid of an element the condition binds.
     * @param _uoid the element uoid
     */
    public void addTarget(String _uoid)
    {
        targets.add(_uoid);
    }

    /**
     * Gets the uoids of the bound elements.
     * @return the uoids
     */
    public Vector getTargets()
    {
        return targets;
    }

    private int level = 0;
    private Vector targets = new Vector();
}

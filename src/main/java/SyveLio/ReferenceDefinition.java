package SyveLio;

import java.util.Vector;

/**
 * A relational condition of a layout, such as P0203: its level (the dependency note D1 to D7;
 * P, R, E, C and L are D2 to D6; 0 when unknown) and the element positions it binds.
 */
public class ReferenceDefinition
{
    /**
     * Creates a condition.
     * @param _level the level
     * @param _positions the positions, as text
     */
    public ReferenceDefinition(int _level, Vector _positions)
    {
        level = _level;
        positions = _positions;
    }

    /**
     * Gets the level.
     * @return the level
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * Gets the number of positions.
     * @return the count
     */
    public int getPositionCount()
    {
        return positions.size();
    }

    /**
     * Gets a position.
     * @param _index the 0-based index
     * @return the position text, such as "02"
     */
    public String getPosition(int _index)
    {
        return (String)positions.get(_index);
    }

    private int level;
    private Vector positions;
}

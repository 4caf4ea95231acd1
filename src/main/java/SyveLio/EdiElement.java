package SyveLio;

/**
 * An element of a schema segment: a simple element (kind 1) or a composite (kind 2).
 */
public abstract class EdiElement extends SchemaNode
{
    /**
     * Gets the kind of the element: 1 for a simple element, 2 for a composite.
     * @return the kind
     */
    public abstract int getKind();

    /**
     * Gets the position of the element in its segment or composite.
     * @return the position
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Sets the position of the element.
     * @param _position the position
     */
    public void setPosition(int _position)
    {
        position = _position;
    }

    private int position = 0;
}

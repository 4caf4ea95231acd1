package SyveLio;

/**
 * A child of a SegmentElement, handed in by the caller: it renders itself and writes itself as XML.
 */
public interface SegmentChild
{
    /**
     * Renders the child.
     * @param _context the render context
     * @param _offset the offset in the output
     * @param _control the control text
     * @param _minrepetition the minimum repetitions
     * @param _maxrepetition the maximum repetitions
     * @param _i the index of the repetition
     * @param _handler the handler told of the rendered parts
     */
    void render(RenderContext _context, int _offset, String _control, int _minrepetition, int _maxrepetition, int _i,
        RenderHandler _handler);

    /**
     * Writes the child as XML.
     * @return the XML node
     */
    XmlNode toXml();
}
